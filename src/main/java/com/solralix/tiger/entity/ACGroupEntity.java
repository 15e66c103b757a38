package com.solralix.tiger.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable data holder whose fields are filled by Gson from the attachment of an
 * activity-group message.
 */
public class ACGroupEntity implements Serializable{

	/**
	 * Fixed so that instances serialized earlier still deserialize after fields change.
	 */
	private static final long serialVersionUID = 646056254114807866L;
	/**
	 * Null unless the JSON carried the array; callers should check before iterating.
	 */
	private ArrayList<AttendActivity> model;
    private Plate plate;
    private int sheng;
    private int total;
    
    /**
     * @return the model
     */
    public final ArrayList<AttendActivity> getModel() {
        return model;
    }
    /**
     * @return the plate
     */
    public final Plate getPlate() {
        return plate;
    }
    /**
     * @return the sheng
     */
    public final int getSheng() {
        return sheng;
    }
    /**
     * @return the total
     */
    public final int getTotal() {
        return total;
    }
    /**
     * @param model the model to set
     */
    public final void setModel(ArrayList<AttendActivity> model) {
        this.model = model;
    }
    /**
     * @param plate the plate to set
     */
    public final void setPlate(Plate plate) {
        this.plate = plate;
    }
    /**
     * @param sheng the sheng to set
     */
    public final void setSheng(int sheng) {
        this.sheng = sheng;
    }
    /**
     * @param total the total to set
     */
    public final void setTotal(int total) {
        this.total = total;
    }
    
}
