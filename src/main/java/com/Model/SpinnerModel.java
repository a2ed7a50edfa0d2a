/*
 * Keeps three private Strings behind setters and getters. Each starts as an empty string, so a
 * getter called before its setter returns empty text rather than null.
 */
package com.Model;

public class SpinnerModel  {
	private String CompanyName = "";
	private String Image = "";
	private String Url = "";
		

	public void setCompanyName(String CompanyName) {
		this.CompanyName = CompanyName;
	}
	public void setImage(String Image) {
		this.Image = Image;
	}
	public void setUrl(String Url) {
		this.Url = Url;
	}
	
	public String getCompanyName() {
		return CompanyName;
	}
	public String getImage() {
		return Image;
	}
	public String getUrl() {
		return Url;
	}
}
