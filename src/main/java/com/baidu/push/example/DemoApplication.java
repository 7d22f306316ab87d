package com.baidu.push.example;

import com.baidu.frontia.FrontiaApplication;
import com.nortaza.util.FilesHelp;
import com.nortaza.util.UserInfoHelp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用启动时读取本地保存的用户信息，并恢复登录状态
 */
public class DemoApplication extends FrontiaApplication {
	FilesHelp fh=new FilesHelp();

	
	@Override
	public void onCreate() {
		super.onCreate();		
		System.out.println("开启Application");
		// Login state is restored only when UserInfo.txt is present. With no file, UserInfoHelp is
		// left as it is.
		if (fh.fileIsExists("UserInfo.txt",DemoApplication.this)) {
			parseJsonAndSetLoginStatus();
		}
	}
	
	
	/**
	 * Expects a top-level object whose "content" array holds the user record at index 0, and other
	 * elements are ignored. A missing record or key makes getJSONObject or getString throw, and the
	 * catch only prints the trace, so the login flag stays unset.
	 */
	public void parseJsonAndSetLoginStatus() {
		String userInfoJson=fh.getTxtFileInfo("UserInfo.txt", DemoApplication.this);
		try {			
			JSONObject jsonObj = new JSONObject(userInfoJson);
			JSONArray subJsonObjArr = jsonObj.getJSONArray("content");
			JSONObject subJsonObj=subJsonObjArr.getJSONObject(0);
			/* 设置当前登录状态、登录信息 */
			UserInfoHelp.created = subJsonObj.getString("created");
			UserInfoHelp.email = subJsonObj.getString("email");
			UserInfoHelp.id = subJsonObj.getString("id");
			UserInfoHelp.name = subJsonObj.getString("name");
			UserInfoHelp.parentid = subJsonObj.getString("parentid");
			UserInfoHelp.password = subJsonObj.getString("password");
			UserInfoHelp.pdbak = subJsonObj.getString("pdbak");
			UserInfoHelp.pverify = subJsonObj.getString("pverify");
			UserInfoHelp.sex = subJsonObj.getString("sex");
			UserInfoHelp.mobile = subJsonObj.getString("mobile");
			UserInfoHelp.username = subJsonObj.getString("username");
			UserInfoHelp.userpwd = subJsonObj.getString("userpwd");
			UserInfoHelp.userstatus = subJsonObj.getString("userstatus");
			UserInfoHelp.isLogin = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
}
