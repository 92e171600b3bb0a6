/*
 * Lists the ticket workflow steps, each a step number paired with a description string. Two static
 * lookups find a constant either by number or by exact description, and both return UNDEFINE when
 * nothing matches.
 */
package com.altania.wapp.business.ticketmgr.electricity2type.bean;

/**
 * 工作票审批或者写票步骤
 *
 */
public enum Elec2TypeTicketProcessTypeEnum {
	SIGN(1, "workTicketExamineFault"),
	/**
	 * 工作票审批
	 */
	PERMIT(2, "workTicketTwoPermitExamine"),
	PERMITCHARGE(3, "workTicketTwoPermitResponsiblePersonExamine"),
	FINALPERMIT(4, "endPermitPersonExamine"),
	FINALPERMITCHARGER(5, "endResponsiblePersonSign"),
	WRITE(6, "workTicketTwoWrite"),
	
	/**
	 * UNDEFINE, with step -1, is the fallback value for both lookups.
	 */
	UNDEFINE(-1,"undefine");
	
	private int step;
	private String description;
	
	/***
	 * 构造
	 * @param step
	 * @param description
	 */
	Elec2TypeTicketProcessTypeEnum(int step, String description){
		this.step = step;
		this.description = description;
	}

	/**
	 * @return the step
	 */
	public int getStep() {
		return step;
	}

	/**
	 * @param step the step to set
	 */
	public void setStep(int step) {
		this.step = step;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Scans values() in declaration order; e.g. 3 gives PERMITCHARGE and 0 gives UNDEFINE.
	 */
	public static Elec2TypeTicketProcessTypeEnum getElec2TypeTicketProcessTypeEnum(int step){
		for (Elec2TypeTicketProcessTypeEnum ettpte : Elec2TypeTicketProcessTypeEnum.values()){
			if (ettpte.getStep() == step){
				return ettpte;
			}
		}
		
		return UNDEFINE;
	}

	/**
	 * Case-sensitive equals on each constant's description, so a null argument matches nothing and
	 * yields UNDEFINE, and the text "undefine" also yields UNDEFINE.
	 */
	public static Elec2TypeTicketProcessTypeEnum getElec2TypeTicketProcessTypeEnum(String description){
		for (Elec2TypeTicketProcessTypeEnum ettpte : Elec2TypeTicketProcessTypeEnum.values()){
			if (ettpte.getDescription().equals(description)){
				return ettpte;
			}
		}
		
		return UNDEFINE;
	}
}
