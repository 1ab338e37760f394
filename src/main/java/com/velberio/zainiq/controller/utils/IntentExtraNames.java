/*
 * Shared key strings kept as constants, so code that stores a value and code that reads it back
 * use the same spelling.
 */
package com.velberio.zainiq.controller.utils;

public class IntentExtraNames {
	public static final String LOCATION = "location";
	public static final String TITLE = "title";
	public static final String SURVEY = "survey";
	public static final String SURVEY_KPI_SALES_DETIALS = "survey_kpi_sales_detials";
	public static final String SURVEY_KPI_SALES_DETIALS_ACTION_TYPE = "survey_kpi_sales_detials_action_type";
	public static final String TRX_ID = "trx_id";
	public static final String MSISDN = "msisdn";
	public static final String INDEX = "index";
	public static final String AREA = "area";
	public static final String CITY = "city";
	public static final String SEARCH = "search";
	/**
	 * The constant name and its string differ; the string scan_type is what actually gets matched.
	 */
	public static final String SURVEY_SCAN_TYPE = "scan_type";
	public static final String AGENT_ID = "agent_id";
}
