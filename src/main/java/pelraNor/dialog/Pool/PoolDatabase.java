/*
 * Holds one selected pool object plus two lists of IDs with no duplicates; passing zero to either
 * setter clears that list instead of adding to it.
 */
package pelraNor.dialog.Pool;

import autoraidclass.dataService.SAS;

import java.util.ArrayList;

public class PoolDatabase {
	private ArrayList lds = new ArrayList();
	private SAS sas = null;
	private ArrayList vvs = new ArrayList();

    /**
     * The int is boxed to Integer, so contains compares by value, and calling setLds(5) twice
     * leaves a single entry.
     */
    public void setLds(int ld) {
        if(ld == 0){
            lds.clear();
        }else{
            if (!lds.contains(ld))
            {
                lds.add(ld);
            }
        }
    }

    public ArrayList getLds() {
        return lds;
    }

    public void setPool(SAS sas){
        this.sas = sas;
    }

    public SAS getPool(){
        return sas;
    }

    public void setVVs(long vvwwn) {
        if(vvwwn == 0){
            vvs.clear();
        }else{
            if (!vvs.contains(vvwwn))
            {
                vvs.add(vvwwn);
            }
        }
    }

    public ArrayList getVVs() {
        return vvs;
    }
}
