package pelraNor.utl;

import autoraidclass.Agent;
import autoraidclass.Device;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;
import autoraidclass.dataService.SASMediaExtent;
import autoraidclass.dataService.SMP;
import autoraidclass.dataService.SMS;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

import tool.IftThread;

import pelraNor.IFTParameter;
import pelraNor.MainFrame;
import pelraNor.ScheduleMgr;
import pelraNor.VSMDeviceMgr;

public class ToolLib {
	public static Logger log = Logger.getLogger("virtual_log");
    
    static class DeleteMultipleBATThread extends Thread{
		MainFrame parent;
		Device device;
		DeleteMultipleBATThread(MainFrame parent,Device device){
			super("DeleteMultipleBATThread");
			this.parent=parent;
			this.device=device;
			device.setDelMultiplePercentComplete(0);
		}
        public void run(){
        	int val=0;
        	// The loop ends only when the device reports exactly 100; until then it polls every
        	// 1.5 seconds.
        	while(val != 100){			
			try{  
				Thread.sleep(1500);
			}catch(Exception e){
			}
			
			val=device.getDelMultiplePercentComplete();
			// This task fills only the first third of the bar, by integer division: 50 shows as 16
			// and 100 as 33.
			parent.showProgressMessage(IFTParameter.getProperty("message_deletingSnapshot"), val/3);
			
        	}
		}
	}    
   
    
    public static class PollingSASMeTierdMigrateThread extends Thread{
        SASMediaExtent realSASMediaExtent;
        int pollingPeriod = 5;
        MainFrame mainframe;
 
        private boolean inProgress = false;
       public PollingSASMeTierdMigrateThread(MainFrame mainframe,SASMediaExtent realSASMediaExtent,int pollingPeriod){
                super("PollingSASMeThread:"+realSASMediaExtent.getMediaExtendIdString());
                this.realSASMediaExtent=realSASMediaExtent;
                 this.pollingPeriod = pollingPeriod;
                this.mainframe = mainframe;
        }
        public boolean isInProgress(){
            return inProgress;
        }
        public void run(){
                // This is set for the whole run and cleared in the finally block, even when the
                // SAS never comes back online.
                inProgress = true;
                try{
                     SAS realSas = realSASMediaExtent.getOwnSAS();
                     if(realSASMediaExtent != null){
                            // 180000 ms, which is six 30-second waits for the SAS to come online.
                            // The budget is shared by every pass of the outer loop and is never
                            // reset.
                            int timeout = 100 * 60 *  30;
                            do{
                                    try{
                                            realSASMediaExtent.refreshData();
                                    }catch (Exception e) {
                                            log.debug("update sas me exception ",e);
                                    }
                                    log.debug("PollingSASMeThread sasMe status "+realSASMediaExtent.getMediaExtendIdString()+", "+realSASMediaExtent.getCreateDeleteState()+", percent "
                                            +realSASMediaExtent.getCompletePercentage()+", status "+realSASMediaExtent.isInProgress());
                                    do{
                                            log.debug("PollingSASMeThread SAS if online, timeout"+timeout);

                                            try{
                                                    realSas.refreshData();   
                                                    realSas.device.refreshMediaExtents(realSas.getSASUid());
                                                    log.debug("state "+realSASMediaExtent.getCreateDeleteState()+ " percentage "+realSASMediaExtent.getCompletePercentage());
                                                    log.debug("PollingSASMeThread sasMe status "+realSASMediaExtent.getMediaExtendIdString()+", "+realSASMediaExtent.getCreateDeleteState()+", percent "
                                                            +realSASMediaExtent.getCompletePercentage()+", status "+realSASMediaExtent.isInProgress());
                                            }catch (Exception e) {
                                                    log.debug("init me list fail ",e);
                                            }      

                                            // The inner loop waits only while the SAS is offline.
                                            // An online SAS goes straight on to the table refresh.
                                            if(realSas.isOnline()){
                                                    break;
                                            }else{
                                                    try{
                                                            Thread.sleep(30000);
                                                            timeout = timeout -30000;
                                                    }catch(Exception e){
                                                    }
                                            }               
                                    }while(timeout > 0);

                                    // A SAS that is still offline when the budget runs out ends
                                    // the polling through the outer catch.
                                    if(!realSas.isOnline()){
                                            throw new Exception("Add element fail");
                                    }               


                                    log.debug("Sleep");
                                    try{
                                            mainframe.getDefaultTableModelPool().fireTableDataChanged();
                                            mainframe.getInformationPane().initElement();
                                            mainframe.getConfigPoolPane().initElement();

                                            // The polling period is slept only while the
                                            // create/delete state is 0 and the extent is in
                                            // progress. Otherwise the next pass starts at once.
                                            if((realSASMediaExtent.getCreateDeleteState() == 0)&&realSASMediaExtent.isInProgress()){
                                                    Thread.sleep(1000 * pollingPeriod);
                                            }
                                    }catch(InterruptedException e){
                                    	log.debug("", e);
                                    }
                                    log.debug("ME "+realSASMediaExtent.getMediaExtendIdString()+" isMETieredMigrationInProgress() "+realSASMediaExtent.isMETieredMigrationInProgress()+" isOnline() "+realSASMediaExtent.isOnline());
                           }while(realSASMediaExtent.isMETieredMigrationInProgress() ||!realSASMediaExtent.isOnline());
                   }
                }catch (Exception e) {
                    log.debug("PollingSASMeThread sas status exception ",e);
                }
                finally{
                       inProgress = false;
                }         
        }
    }
    
    public static class DelSmpThread extends Thread{
		SMP smp;
		MainFrame mainframe;
		
		public DelSmpThread(MainFrame mainframe, SMP smp){
			super("DelSmpThread");
			this.smp=smp;
			this.mainframe=mainframe;
		}
		
		public void run(){
			try{			
				SMS srcSMS=smp.getSrcSMS();
				SMS desSMS=smp.getDestSMS();
				
				Device dev = smp.device;
				BAS bas=null;
				// The BAT is found through the destination SMS's logical media id.
				BAT srcBAT=dev.getBATObject(desSMS.getAffLogicalMediaId());
				if(srcBAT.getBelongBASForVirtualSnapshot().size()!=0)
					bas=(BAS)srcBAT.getBelongBASForVirtualSnapshot().get(0);
				
				log.debug("Rollback del "+smp+" "+smp.getCompletePercentage()+" "+smp.getOpStatus());
				// The SMP is refreshed first, unless it is already deleting or has reached 100
				// percent.
				if(!smp.isDeleting() && smp.getCompletePercentage()<100)
					smp.device.updateSMP(smp,false);				
				log.debug("Rollback "+smp+" "+smp.getCompletePercentage()+" "+smp.getOpStatus());
				log.debug("isOpInProgress "+smp.isOpInProgress()+", complete time "+smp.getSyncCommenceTimeString());
				
				// An SMP with an operation still in progress is left alone. Nothing is deleted.
				if(smp.isOpInProgress())
					return;
					
				smp.delMe();
				do{
					try{
						try{
							Thread.sleep(500);
						}catch(InterruptedException e){
							e.printStackTrace();
						}
						smp.device.updateSMP(smp,false);
						log.debug("Del rollback "+smp+",percentage "+smp.getCompletePercentage()+", opStatus "+smp.getOpStatus());
						// Polling stops at 100 percent, at op status 1 or 2, or on the first
						// exception, even if the operation still shows in progress.
						if(smp.getCompletePercentage()==100 || smp.getOpStatus()==1 
								|| smp.getOpStatus()==2){
							break;
						}
					}catch(Exception e){
						log.debug("Del rollback ",e);
						break;
					}
				}while(smp.isOpInProgress());							
				// The destination SMS is removed before the source SMS.
				if(desSMS!=null)
					desSMS.delMe();				
				if(srcSMS!=null)
					srcSMS.delMe();
				
				// The NVRAM store is flagged only when a manager is registered for the device uid.
				VSMDeviceMgr devMgr= ToolLib.getDeviceMgrByUid(mainframe, dev.uid);
				if(devMgr!=null)
					devMgr.setNeedStoreNVRam(true);
			}catch(Exception e){
				log.debug("DelSmpThread failed ",e);
			}	
		}
	}//DelSmpThread
    
    public static class OutputInforThread extends Thread{
		MainFrame mainframe;
		
		public OutputInforThread(MainFrame mainframe){
			super("OutputInforThread");
			this.mainframe=mainframe;
		}
		
		public void run(){
			 Map<String, VSMDeviceMgr> deviceMgrList = mainframe.deviceMgrList;
			 
				// Iterating over a copy of the values keeps the walk independent of later changes
				// to the map.
				ArrayList<VSMDeviceMgr> deviceMgrVector = new ArrayList<VSMDeviceMgr>(deviceMgrList.values());
				Iterator<VSMDeviceMgr> iter = deviceMgrVector.iterator();
				while(iter.hasNext()){				
					VSMDeviceMgr devMgr = iter.next();
					Device dev = devMgr.getDevice(); 
					// Each device is caught on its own, so one failure does not stop output for
					// the rest.
					try{
						dev.outputAllInformation(); 
					}catch(Exception e){
						log.debug("Device: "+dev.uid+", outputAllInformation, exception ",e);
					}
				}
		}
	}
    
    
    
    static class ProgressThread extends Thread{
		MainFrame mainframe;
		boolean drawing=true;
		String infor=IFTParameter.getProperty("message_deletingPoolElement");
		int val=0;
		
		public ProgressThread(MainFrame mainframe){
			super("ProgressThread");
			this.mainframe=mainframe;
		}
		
		public void setDrawing(boolean drawing){
			this.drawing=drawing;
		}
		
		public void setInfor(String infor){
			this.infor=infor;
		}
		public void run(){
			while(drawing){
				try{  
					// The value is shown and then advanced. It wraps after 99, so the bar cycles
					// through 0 to 99 once a second.
					mainframe.showProgressMessage(infor, val++);
					val=val>99?0:val;
					Thread.sleep(1000);
				}catch(Exception e){
					// An interrupted sleep also ends the loop, like setDrawing(false).
					break;
				}
			}
		}
	}
    
    static class InitSafteSwingWorker extends SwingWorker{
		MainFrame parent;
		Device device;
		static final String inProgress="process";
		
		public InitSafteSwingWorker(MainFrame parent,Device device){
			this.parent=parent;
			this.device=device;
		}
		
		public Object doInBackground(){
			Object obj=true;
			try{
				device.initAllSAFTEDevices();	
			}catch(Exception e){
				e.printStackTrace();
				obj=false;
			}
			// The result is true, or false if SAFTE initialisation threw.
			return obj;
		}
		
		protected void done(){			
		}			
	}
    
    public static class InitSchedulerSwingWorker extends SwingWorker{
		MainFrame parent;
		String ip;
		static final String inProgress="process";
		ScheduleMgr scheduleMgr;
		
		public InitSchedulerSwingWorker(MainFrame parent,String ip){
			this.parent=parent;
			this.ip=ip;
		}
		
		public Object doInBackground(){
			// Three minutes at 10-second polls gives about 18 status checks.
			long timeout=3*60*1000;
			try{		
				if(!parent.scheduleServerList.containsValue(ip)){
					log.debug("init Data Server "+ip);
					scheduleMgr=new ScheduleMgr(parent, ip);
					// The manager is registered before the wait, so it stays in the list even if
					// it never reaches pause.
					parent.scheduleServerList.put(ip, scheduleMgr); 
					boolean in=true;
					// wait until the scheduler pauses or the timeout runs out
					do{
						try{					
							Thread.sleep(10000);
						}catch(Exception e){
						}
						try{
							log.debug("Polling scheduler status "+scheduleMgr.getStatus()+", timeout "+timeout);
							if(scheduleMgr.getStatus()==IftThread.STATUS_PAUSE  || timeout<=0){
								in=false;
							}
						}catch(Exception e){
						}
						timeout=timeout-10*1000;	
					}while(in);	
				}						
				// When the ip is already present, no manager is built and null is returned.
				return scheduleMgr==null?null:scheduleMgr;
			}catch(Exception e){
				log.debug("init ScheduleMgr failed ",e);			
			}
			return null;
		}
		
		protected void done(){			
		}			
	}
    public static class InitAgentSwingWorker extends SwingWorker{
		MainFrame parent;
		String ip;
		Agent agent;
		static final String inProgress="process";
		
		public InitAgentSwingWorker(MainFrame parent,String ip){
			this.parent=parent;
			this.ip=ip;
		}
		
		public Object doInBackground(){
			agent=null;
			try{			
				if(!parent.agentListForFlush.containsKey(ip)){
					log.debug("init Agent "+ip);
					
					ArrayList<VSMDeviceMgr> deviceMgrVector = new ArrayList<VSMDeviceMgr>(parent.filteredDeviceMgrList.values()) ;
					Iterator<VSMDeviceMgr> iter = deviceMgrVector.iterator();
					while(iter.hasNext()){
						// Resetting the agent on each pass keeps a device that does not match from
						// leaving a stale agent.
						agent=null;
						VSMDeviceMgr devMgr=iter.next();						
						try{
							if(devMgr.getDevice().getAgent().ip.equals(ip)){
								agent=devMgr.getDevice().getAgent();
								parent.agentListForFlush.put(ip, agent);
								break;
							}
						}catch(Exception e){
							log.debug("login agent failed ",e);
						}
					}//while not found from deviceMgr/device
					
					if(agent==null){
						// A new agent is cached only after login and getAllComm succeed. If either
						// throws, nothing is stored and null is returned.
						agent=new Agent(ip, 58632, (byte) 4, false, false, false);
						log.debug("InitAgentSwingWorker init Agent");
						agent.login();
						agent.getAllComm(); 
						parent.agentListForFlush.put(ip, agent);
					}
				}else{
					// An agent cached under this ip is reused without logging in again.
					agent=(Agent)parent.agentListForFlush.get(ip);
				}
				
				return agent==null?null:agent;
			}catch(Exception e){
				log.debug("init Agent failed ",e);			
			}
			return null;
		}
		
		protected void done(){			
		}			
	}
    
}//ToolLib
