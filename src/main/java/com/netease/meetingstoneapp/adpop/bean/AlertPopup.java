/*
 * Plain data holder with four public string fields and no behavior or validation.
 */
package com.netease.meetingstoneapp.adpop.bean;

public class AlertPopup{
		
		public  String alert_version;
		public  String available;
		public String alert_redirect;
		public String alert_url;
}
