package com.renbedex.copytool.vo;

/**
 * 
 *  Document status enumeration that declares all the 
 *  acceptable Document status and its appropriate display values.
 *
 */
public enum DocumentStatus {

	  /**
	   * Each label is the display text, which differs from name() by its spaces; toString() still
	   * returns the constant name, so label must be read directly.
	   */
	  NOTREQUIRED("NOT REQUIRED"), 
	  INPROGRESS("IN PROGRESS"),
	  COMPLETE("COMPLETE"),
	  INPROGRESS_OPTIONAL("IN PROGRESS OPTIONAL");
	  
	  public final String label;
	  
	  private DocumentStatus(String label) {
		  this.label = label;
	  }
}
