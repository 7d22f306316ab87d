/*
 * Global static state shared across screens. It holds mutable strings: the chosen calendar date,
 * the server base URL, and JSON snapshots of the online export pages. It also holds fixed option
 * lists for trade forms and one static View reference. Any code can read or reassign the non-final
 * fields. The final arrays cannot be reassigned, but their elements can still be changed.
 */
package com.nortaza.util;

import android.view.View;

/**
 * 存储全局变量的类
 */
public class AppData {
	public static String date="2015年1月1日";//选择的公历/农历日期
	/** 平台服务器地址（以 / 结尾），Web 服务、图片与推送请求都由它拼出。 */
	public static String serverUrl="http://localhost:18089/";
	
	//在线出口保存临时页面用
	public static String OrderOnlineJson="";
	/**
	 * These JSON holders start as empty strings rather than null.
	 */
	public static String CommodityDetailJson="";
	public static String InsureOnlineJson="";
	public static String chuYunOnlineJson="";//出运页面Json
	
	
	//贸易方式
	public static final String[] TradeWay={"其它出口","进料加工出口","补偿贸易出口",
		"来料加工出口","样品出口","一般贸易","修理物品"};
	//价格术语
	public static final String[] PriceTerms={"CFR","CIF","FOB","EXW","DDP","DDU"};
	//币别
	public static final String[] CurrencyType={"EUR","CNY","USD","JPY","DKK","GBP","DEM","MOP","PHP",
		"SGD","THB","FRF","ITL","ESP","ATS","FIM","NOK","SEK","CHF","ASF","CAD","AUD","NZD","HKD",
		"TWD"};
	//运输方式
	public static final String[] TransportWay={"Land Bridge Ship","Air Express","Mini-Land Bridge","BY CAR","BY SEA",
		"BY LAND/SEA","BY LAND/AIR","BY SEA/AIR","BY AIR","BY AIR/SEA","BY AIR/LAND","BY TRAIN",
		"BY TRUCK"};
	
	/**
	 * Five Chinese transport labels, kept apart from the thirteen English TransportWay entries, so
	 * an index into one array does not correspond to the same index in the other.
	 */
	public static final String[] CnTransportWay={"海运","空运","公路","铁路","海陆连运"};
	
	//结汇方式
	public static final String[] SettlementOfExchange={"TT","L/C","D/P","D/A"};
	//支付方式
	public static final String[] PayWay={"OA","D/P","L/C"};
	//包装件数单位
	public static final String[] PackageNumUnits={"PLT","PKGS","CTNS","ROLL","BALES"};
	//收汇标记
	public static final String[] ReceiptFlag={"完全收汇","部分收汇"};
	//货物总数单位
	public static final String[] TotalNumUnits={"PCS","SETS","ROLL","PRS","MTS","YARDS","KGS","PAIRS"};
	//电子产销证类型
	public static final String[] ChandiCertificateType={"FROM A","东盟","亚太","中巴","中智","中秘"};
	
	
	/**
	 * Holds a View in a static field, so the view stays referenced until this field is reassigned.
	 */
	public static View orderOnlineStep3View;
	
}
