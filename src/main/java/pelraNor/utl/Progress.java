/*
 * Tracks a progress value that runs from min to max in equal milestones and sends each change to
 * the MainFrame's progress display. setNewStep splits the current milestone into finer steps and
 * pushes the outer state onto a stack. setFinish jumps to max, shows it, then pops that outer
 * state back, so each setNewStep should be paired with one setFinish. When stepShow is set both in
 * the constructor and at the call, a "(current/total)" job counter is added to the message.
 */
package pelraNor.utl;

import java.util.Stack;

import pelraNor.MainFrame;

public class Progress {

	private int max = 100, min = 1, steps = 1, currentProgress = min;
	private int mileStone = 1, preMileStone = 1, nextMileStone = 1;
	private Stack<Progress> mileStones = new Stack<Progress>();
	private boolean stepShow = false;
	private int totalJob = -1, curJob = -1; 
	
	public Progress(int min, int max, int steps) {
		preMileStone = currentProgress = this.min = min;
		this.max = max;
		this.steps = steps;
		// Integer division, so any remainder is dropped: min 1, max 100, steps 4 gives (100-1)/4 =
		// 24 and a first milestone at 25. A steps value of 0 throws ArithmeticException.
		mileStone = (this.max - this.min) / steps;
		nextMileStone = currentProgress + mileStone;
	}
	
	public Progress(int min, int max, int steps, boolean stepShow) {
		this(min, max, steps);
		this.stepShow = stepShow;
	}
	
	/**
	 * Saves the current state, then narrows min..max to the current milestone span. It divides the
	 * milestone size, not max-min: with preMileStone 1, nextMileStone 25, mileStone 24 and steps
	 * 2, the range becomes 1..25 with mileStone 12 and next milestone 13.
	 */
	public void setNewStep(int steps) {
		Progress p = this.clone();
		mileStones.push(p);
		currentProgress = preMileStone;
		this.min = preMileStone;
		this.max = nextMileStone;
		this.mileStone /= steps;
		this.nextMileStone = this.preMileStone + this.mileStone;
	}
	
	public void setFinish(MainFrame parent, String progressStr) {
		currentProgress = max;
		this.showProgress(parent, progressStr);
		// Restores the outer range saved by setNewStep. stepShow and the job counter are not part
		// of the saved state, so they carry over unchanged.
		if(mileStones.size() > 0) {
			Progress p = mileStones.pop();
			min = p.min; max = p.max; steps = p.steps;
			currentProgress = p.currentProgress;
			mileStone = p.mileStone; preMileStone = p.preMileStone; nextMileStone = p.nextMileStone;
		}
		parent.getProgressMessage().finishPercentage();
	}
	
	public void setFinish(MainFrame parent, String progressStr, boolean stepShow) {
		if(this.stepShow && stepShow)
			this.setFinish(parent, progressStr + this.getStepStringAndIncrease());
		else 
			this.setFinish(parent, progressStr);
	}
	
	public void setNextMileStone(MainFrame parent, String progressStr) {
		
		// While below max, advances the value and both milestone markers by one milestone. Once
		// max is reached, both are pinned to max.
		if (currentProgress < max) {
			currentProgress = preMileStone += mileStone;
			nextMileStone += mileStone;
		} else {
			currentProgress = max;
			nextMileStone = max;
		}
		showProgress(parent, progressStr);
	}
	
	public void setNextMileStone(MainFrame parent, String progressStr, boolean stepShow) {
		if(this.stepShow && stepShow)
			this.setNextMileStone(parent, progressStr + this.getStepString());
		else
			this.setNextMileStone(parent, progressStr);
	}
	
	public void setProgress(MainFrame parent, String progressStr, int progress) {
		currentProgress = progress;
		showProgress(parent, progressStr);
	}
	
	public void setProgress(MainFrame parent, String progressStr, int progress, boolean stepShow) {
		currentProgress = progress;
		showProgress(parent, progressStr, stepShow);
	}
	
	
	
	public void showProgress(MainFrame parent, String progressStr) {
		if (parent != null && progressStr != null)
			parent.showProgressMessage(progressStr, currentProgress);
	}
	
	public void showProgress(MainFrame parent, String progressStr, boolean stepShow) {
		if (parent != null && progressStr != null) {
			if(this.stepShow && stepShow) 
				parent.showProgressMessage(progressStr + this.getStepString(), currentProgress);
			else
				parent.showProgressMessage(progressStr, currentProgress);
		}
	}
	
	
	/**
	 * Copies only the range and milestone fields. stepShow, totalJob and curJob keep their
	 * constructor defaults in the copy.
	 */
	public Progress clone() {
		Progress p = new Progress(min, max, steps);
		p.currentProgress = this.currentProgress;
		p.mileStone = this.mileStone;
		p.preMileStone = this.preMileStone;
		p.nextMileStone = this.nextMileStone;
				
		return p;
	}
	
	/**
	 * 총 개수
	 */
	public void initTotalStep(int totalStep) {
		totalJob = totalStep;
		// The counter starts at 1, so the first message shows "(1/total)".
		curJob = 1;
	}	
	
	public void intoNextStep(MainFrame parent) {
		curJob++;
		parent.getProgressMessage().finishPercentage();
	}
	
	/**
	 * Only setFinish uses this, so each finished step advances the counter. With curJob 2 and
	 * totalJob 5 it returns "(2/5)" and leaves curJob at 3.
	 */
	private String getStepStringAndIncrease() {
		String step = "(" + curJob + "/" + totalJob + ")";
		curJob++;
		return step;
	}
	
	private String getStepString() {
		String step = "(" + curJob + "/" + totalJob + ")";
		return step;
	}
	
	
}
