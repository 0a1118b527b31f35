/*
 * Holds a name and value pair of Strings and can be serialized; it can be built empty or with both
 * values at once.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class InduType implements Serializable
{

	private String sys_name;
	private String sys_value;
	
	
	/**
	 * Both fields stay null when this constructor is used, until the setters run.
	 */
	public InduType()
	{
		
		
	}
	public InduType(String sys_name,String sys_value){
		this.sys_name = sys_name;
		this.sys_value = sys_value;
	}
	public String getsys_name()
	{
		return sys_name;
	}
	public void setsys_name(String sys_name)
	{
		this.sys_name = sys_name;
	}
	public String getsys_value()
	{
		return sys_value;
	}
	public void setsys_value(String sys_value)
	{
		this.sys_value = sys_value;
	}

	
	

}
