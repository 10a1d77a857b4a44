/*
 * Wraps a JFreeChart pie chart whose sections are percentage values keyed by option name, coloured
 * by position either flat or as round gradients centred in the chart's data area. createPanel must
 * run first, because it builds the chart, the plot and the ChartPanel that update,
 * hightlightOnePart and setExplodePercent use. update replaces all data and paints;
 * hightlightOnePart then repaints the sections and, with gradient on, explodes one section and
 * limits labels to it through the shared CustomLabelGenerator. update, clear, setExplodePercent
 * and hightlightOnePart are synchronized on the instance, so their changes to the dataset and plot
 * do not interleave.
 */
package pelraNor.utl;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.PieSectionLabelGenerator;
import org.jfree.chart.labels.PieToolTipGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

public class PieChart{
    ChartPanel chartPanel = null;
    JFreeChart chart = null;
    /**
     * Keys are option names; values are percentages rounded by update to two decimals.
     */
    DefaultPieDataset dataset = new DefaultPieDataset();
    PiePlot plot;
    String empty;
    List piorityStr = Collections.synchronizedList(new ArrayList());
    
    /**
     * Installed on the plot by createChart; its highlight key decides which sections get a label.
     */
    CustomLabelGenerator customLabelGen = new CustomLabelGenerator();
    CustomToolTipGenerator customLegendLabelToolTipGen = new CustomToolTipGenerator();
           
    /**
     * Colour i belongs to options[i] by position, twelve entries each; defaultColors2 holds the
     * companion colour at the same index, which is passed to RoundGradientPaint together with the
     * centre point.
     */
    Color[] defaultColors = { new Color(0,128,255), new Color(255, 128, 0), new Color(0, 128, 0), new Color(255,0,0), 
		    		new Color(128, 0, 255), new Color(255, 255, 0), new Color(64,128,128), new Color(255, 0, 255), 
		    		new Color(64, 0, 0), new Color(0, 0, 255), new Color(128, 255, 0), new Color(64, 0, 64)};
    Color[] defaultColors2 = { new Color(128,192,255), new Color(255,192,128), new Color(0,255,0), new Color(255,128,128),
				new Color(192,128,255), new Color(255,255,128), new Color(128,192,192),  new Color(255,128,255),
				new Color(192,0,0), new Color(128,128,255), new Color(192,255,128), new Color(192,0,192) };
    
    Color defaultDegradedColor = Color.LIGHT_GRAY;
    
    /**
     * Copies the priority names in order into piorityStr; the chart itself is not built until
     * createPanel runs.
     */
    public PieChart(String title, String[] priority){
    	empty = title;
	    
	    for(int i=0; i<priority.length; i++)
	    	piorityStr.add(priority[i]);
    }
    
    /**
     * Clears the data and any highlight, then sets the value, paint and outline for each option
     * that has a matching ratio; entries beyond the shorter of the two arrays are ignored.
     */
    synchronized public void update(String[] options, double[] ratios,boolean gradient, int width, int height){
    	
    	Double centerX = 0.0;
        Double centerY = 0.0;
        Double r = 0.0;
        
    	dataset.clear();
    	// A null highlight key lets every positive section carry a label again.
    	customLabelGen.setHighlightKey(null);
        
        //leave room at the bottom when the data area fills almost the whole panel
    	double transformSize = chartPanel.getSize().getHeight();
        double transformScreenDataArea = chartPanel.getScreenDataArea().getHeight();
        int differTransform;
        
        // When the panel is less than 10 pixels taller than the data area, 30 pixels come off the
        // height used for the gradient centre: a data area 200 high in a panel 205 high gives
        // centerY = (200-30)/2 = 85.
        if(transformSize-transformScreenDataArea<10.0){
        	differTransform=30;
        }
        else
        	differTransform=0;
        
       // Turned back on at every call, because a full or empty section below hides outlines for
       // the whole plot.
       plot.setSectionOutlinesVisible(true);
        
        if(gradient){
        	
        	// centerX is clamped to half of ChartPanel's minimum or maximum draw width when the
        	// data-area width falls outside those limits.
        	if(chartPanel.getScreenDataArea().getWidth()<=chartPanel.getMinimumDrawWidth()){
        		centerX = chartPanel.getMinimumDrawWidth()/2.0;
        	}
        	else if(chartPanel.getScreenDataArea().getWidth()>=chartPanel.getMaximumDrawWidth()){
        		centerX = chartPanel.getMaximumDrawWidth()/2.0;
        	}
        	else{
        		centerX = chartPanel.getScreenDataArea().getWidth()/2.0;
        		
        	}
        	
        	
        	if(chartPanel.getScreenDataArea().getHeight()<=chartPanel.getMinimumDrawHeight()){
        		// At or below the minimum draw height, half that height is scaled further by 0.83.
        		centerY = chartPanel.getMinimumDrawHeight()*0.83/2.0;
        	}
        	else if(chartPanel.getScreenDataArea().getHeight()>=chartPanel.getMaximumDrawHeight()){
        		centerY =chartPanel.getMaximumDrawHeight()/2.0;
        	}
        	else{
        		centerY = (chartPanel.getScreenDataArea().getHeight()-differTransform)/2.0;
        		
        	}
        	
        	
        	// The radius is the smaller of centerX and centerY divided by 1.5: centerX 150 and
        	// centerY 85 give r of about 56.7.
        	if(centerX > centerY)
        		r=centerY/1.5;
        	else
        		r=centerX/1.5;
        }
        
        for(int i=0; i<options.length && i<ratios.length; i++){
        	// Rounds to two decimals: 33.3333 becomes round(3333.333)/100 = 33.33.
        	dataset.setValue(options[i], Math.round(ratios[i]*100.0)/100.0);

        
        	if(gradient){
        		// With a zero-width data area, the gradient is placed from the width and height
        		// arguments instead: centre at 45% of width and 15% of height, radius width/12 in
        		// integer division, so 20 for a width of 240.
        		if(chartPanel.getScreenDataArea().getWidth()>0){
        			plot.setSectionPaint(options[i], new RoundGradientPaint(centerX,centerY,defaultColors2[i],
            								new Point2D.Double(r,r), defaultColors[i] ));
        		}
        		else{
        			//set decorate paint
        			plot.setSectionPaint(options[i],new RoundGradientPaint(width*0.9/2.0,height*0.3/2.0,defaultColors2[i],
						new Point2D.Double(width/12,width/12), defaultColors[i] ));
        		}
        	}
        	else{
        		//set decorate paint
        		plot.setSectionPaint(options[i], defaultColors[i]);
        	}
        	
        	//white outline only for a partial section; a full or empty section gets none
            if( (dataset.getValue(options[i]).doubleValue()>0) && (dataset.getValue(options[i]).doubleValue()<100) ){
            	// A value strictly between 0 and 100 gets a white outline 1.5 pixels wide.
            	plot.setSectionOutlinePaint(options[i],Color.WHITE);
            	plot.setSectionOutlineStroke(options[i],new BasicStroke(1.5f));
            }
            else{
            	// A value of 0, or 100 and above, clears this section's outline and hides outlines
            	// for all sections until the next call, so a single 100% section is drawn with no
            	// border.
            	plot.setSectionOutlinePaint(options[i], null);
            	plot.setSectionOutlineStroke(options[i], null);
            	plot.setSectionOutlinesVisible(false);
            }
        }
        
    }
    
    /**
     * Removes the data only; section paints, explode percents and the highlight key remain.
     */
    synchronized public void clear(){
    		dataset.clear();
    }
    
    /**
     * In JFreeChart the explode amount is a fraction of the pie radius, so 0.3 pulls a section out
     * by 30%.
     */
    synchronized public void setExplodePercent(String str, double percent){
    	plot.setExplodePercent(str,  percent);
    }
    
    /**
     * Returns with nothing changed when str is not a key of the dataset; the centre and radius are
     * computed as in update.
     */
    synchronized public void hightlightOnePart(String str, boolean gradient){
    	Double centerX = 0.0;
        Double centerY = 0.0;
        Double r = 0.0;
        
        
        //leave room at the bottom when the data area fills almost the whole panel
       	double transformSize = chartPanel.getSize().getHeight();
        double transformScreenDataArea = chartPanel.getScreenDataArea().getHeight();
        int differTransform;
        
        if(transformSize-transformScreenDataArea<10.0){
        	differTransform=30;
        }
        else
        	differTransform=0;
                       
        // Linear scan of the dataset keys.
        boolean hasKey=false;
		for(int i=0; i<dataset.getItemCount();i++){
			if(str.equals(dataset.getKey(i))){
				hasKey=true;
				break;
			}
		}
		if(!hasKey)
			return;        
        
        plot.setSectionOutlinesVisible(true);
        
        if(gradient){
        	
        	if(chartPanel.getScreenDataArea().getWidth()<=chartPanel.getMinimumDrawWidth()){
        		centerX = chartPanel.getMinimumDrawWidth()/2.0;
        	}
        	else if(chartPanel.getScreenDataArea().getWidth()>=chartPanel.getMaximumDrawWidth()){
        		centerX = chartPanel.getMaximumDrawWidth()/2.0;
        	}
        	else{
        		centerX = chartPanel.getScreenDataArea().getWidth()/2.0;
        		
        	}
        	
        	
        	if(chartPanel.getScreenDataArea().getHeight()<=chartPanel.getMinimumDrawHeight()){
        		centerY = chartPanel.getMinimumDrawHeight()*0.83/2.0;
        	}
        	else if(chartPanel.getScreenDataArea().getHeight()>=chartPanel.getMaximumDrawHeight()){
        		centerY =chartPanel.getMaximumDrawHeight()/2.0;
        	}
        	else{
        		centerY = (chartPanel.getScreenDataArea().getHeight()-differTransform)/2.0;   
        	}
        	
        	
        	if(centerX > centerY)
        		r=centerY/1.5;
        	else
        		r=centerX/1.5;
        }
        
        if(gradient){
        	for(int i=0; i<dataset.getItemCount(); i++){
        		boolean sign;
        		sign = str.equals(dataset.getKey(i));

				if(gradient){
					if(chartPanel.getScreenDataArea().getWidth()>0){
						if(sign){
							plot.setSectionPaint(dataset.getKey(i), new RoundGradientPaint(centerX,centerY,defaultColors2[i],
		    								new Point2D.Double(r,r), defaultColors[i] ));
							
			            	plot.setSectionOutlinePaint(dataset.getKey(i), Color.WHITE);
			            	plot.setSectionOutlineStroke(dataset.getKey(i), new BasicStroke(1.5f));
							// The chosen section is pulled out by 0.3 and becomes the only
							// labelled one; the other sections keep whatever explode setting they
							// had before.
							plot.setExplodePercent(str, 0.3);
							customLabelGen.setHighlightKey(dataset.getKey(i).toString());
						}
		            	else{
		            		// Other sections get the same gradient and outline, so only the
		            		// explode and the label set the highlighted section apart.
		            		plot.setSectionPaint(dataset.getKey(i), new RoundGradientPaint(centerX,centerY,defaultColors2[i],
		    								new Point2D.Double(r,r), defaultColors[i] ));
		            		plot.setSectionOutlinePaint(dataset.getKey(i), Color.WHITE);
			            	plot.setSectionOutlineStroke(dataset.getKey(i), new BasicStroke(1.5f));
		            	}
		            }
					else{
						// With a zero-width data area, flat colours are used and no section is
						// highlighted.
						plot.setSectionPaint(dataset.getKey(i), defaultColors[i]);
					}
			    }
				else{
					plot.setSectionPaint(dataset.getKey(i), defaultColors[i]);
				}
			
        	}
        }
        else{
        	 // Without gradient, only flat colours are applied; nothing is exploded and the label
        	 // highlight stays as it was.
        	 for(int i=0; i<dataset.getItemCount(); i++){	    
	    		plot.setSectionPaint(dataset.getKey(i), defaultColors[i]);
	    	 }
        }
        	      
    }
    
    /**
     * The tooltips argument is passed as JFreeChart's legend flag, while tooltips are always on
     * and URLs off.
     */
    private JFreeChart createChart(DefaultPieDataset dataset, String title, boolean tooltips){
		 chart= ChartFactory.createPieChart(title,  dataset,          
	             tooltips,            // include legend   
			     true,   
			     false 
			    );    
		 	
		 	chart.setBackgroundPaint(Color.WHITE);
		 	chart.getLegend().setItemFont(new Font("SansSerif", Font.PLAIN, 10));
		 	
	        plot = (PiePlot)chart.getPlot();
	        // An empty message, so an empty dataset draws a blank plot.
	        plot.setNoDataMessage("");
	        plot.setCircular(true);
	        plot.setShadowPaint(Color.WHITE);
	        plot.setForegroundAlpha(0.7f);
	        plot.setBackgroundAlpha(1.0f);
	        // Zero and null values are kept as sections of the plot rather than dropped.
	        plot.setIgnoreZeroValues(false);
	        plot.setIgnoreNullValues(false);
	        
	        plot.setLabelFont(new Font("SansSerif", Font.PLAIN, 10));
	        plot.setLabelGap(0.02);
		    // Labels and tooltips come from the nested generators, which show values as
		    // percentages.
		    plot.setLabelGenerator(customLabelGen);
		    plot.setLabelBackgroundPaint(Color.WHITE);
		    plot.setLabelOutlinePaint(null);
		    plot.setLabelShadowPaint(null);
	        plot.setToolTipGenerator(customLegendLabelToolTipGen);
	        plot.setLegendItemShape(new Rectangle(10,10));

	        return chart; 
	}
    
    
    /**
     * Overrides one section's colour until the next update or hightlightOnePart paints it again.
     */
    public void setSectionPaint(String str, Color color){
    	plot.setSectionPaint(str, color);
    }
    
    /**
     * Builds the chart over the shared dataset and stores chart, plot and chartPanel, which later
     * calls rely on; the preferred size is fixed at 200 by 130 and the popup menu is removed.
     */
    public JPanel createPanel(String title, int width, int height, int minimumWidth, int maximumWidth, int minimumHeigh, int maximumHeight){
		 chart = createChart(dataset, title, true);
		 chartPanel = new ChartPanel(chart);
		 chartPanel.setPreferredSize(new Dimension(200,130));
		 chartPanel.setDoubleBuffered(true);
		 chartPanel.setPopupMenu(null);
		 
	     return chartPanel;
	}
    
    static class CustomToolTipGenerator implements PieToolTipGenerator{

		public String generateToolTip(PieDataset dataset, Comparable key) {
			String text = null;
			// A zero or negative section yields null and so gets no tooltip; otherwise the text
			// reads "name (value%)", for example "Used (33.33%)".
			if((dataset !=null) && ( (dataset.getValue(key)).doubleValue() >0) ){
				text = key + " (" + dataset.getValue(key).toString()+"%)";
			}
			return text;
		}
    	
    }
    
    
    static class CustomLabelGenerator implements PieSectionLabelGenerator{
    	String highlightKey=null;

    	
		public String generateSectionLabel(PieDataset dataset, Comparable key) {
			String text = null;
			
			//while a section is highlighted, only that section gets a label
			if(highlightKey!=null && !highlightKey.equals(key))
				return text;
			
			// A positive value is shown as "value%", for example "33.33%"; zero gives no label.
			if((dataset !=null) && ( (dataset.getValue(key)).doubleValue() >0) ){
				text = dataset.getValue(key).toString()+"%";
			}
			
			return text;
		}

		public AttributedString generateAttributedSectionLabel(PieDataset dataset, Comparable key) {
			return null;
		}
		
		/**
		 * Set to one key by hightlightOnePart and reset to null by update.
		 */
		public void setHighlightKey(String str){
			highlightKey=str;
		}
    }
    
}
