// Stand-in for the platform server (not the real server): the records it keeps in memory and
// the work each SOAP method does on them. Seeded from seed.json; SmtServer does the HTTP/SOAP part.
package smtserver;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Platform {
	static final String[] USER_KEYS = { "created", "email", "id", "name", "parentid", "password", "pdbak",
			"pverify", "sex", "mobile", "username", "userpwd", "userstatus" };
	static final String[] ORDER_ROW = { "ID", "INV_NO", "SUBMITDATE", "TOL_AMOUNT", "CRC_TYPE", "BILL_STATE" };
	static final String[] ORDER_DETAIL = { "ID", "INVNO", "EXPPACTNO", "SCCJ", "CLTNAME", "TRADEMODE", "CFTYPE",
			"YUNFEI", "DESTCOUNTRY", "CRCTYPE", "TRANSMODE", "FROMPORT", "DESTPORT", "GOODSTERRITORY", "PAYMODE",
			"LCNO", "FOTYPE", "FONAME", "FOCONTACT", "FOTEL", "HDADDRESS", "CUSTOMSBROKER", "CUSBROKERNO", "PXZG",
			"ZG1", "ZG2", "ZG3", "BILL_STATE", "SUBMITDATE", "TOL_AMOUNT" };
	static final String[] GOODS_KEYS = { "HS_NO", "GOODS_CNAME", "GOODS_ENAME", "MARKS", "F1", "ITEM_BOX",
			"QUANTITY", "VOLUME", "ITEM_GROSS", "ITEM_NET", "BUYAMOUNT", "AMOUNT", "F0", "UNIT" };
	static final String[] CUSTOMS_KEYS = { "ORDER_NO", "CUSTOMS_NO", "APPLY_DATE", "EXPORT_DATE", "SUMUSDPRICE",
			"CURRENCY" };
	static final String[] INSURE_ROW = { "ID", "ENGNAME", "CREATDATE", "BUYERNO", "STATE", "INSURETYPE" };
	static final String[] SHIPMENT_KEYS = { "ID", "BUYERENGNAME", "BUYERNO", "INSURETYPE", "ISLC", "INVOICENO",
			"INVOICESUM", "INSURESUM", "MONEYID", "CODE10", "FEEPAYMODE", "PAYMODE", "PAYTERM", "TRAFFICCODE",
			"TRANSPORTDATE", "ACCOUNTNAME", "OPENINGBANK", "ACCOUNT", "SWIFT", "PREMIUM", "STATE", "CREATDATE" };
	static final String[] CER_KEYS = { "ID", "ORDERID", "CERTYPE", "FACTORY_NAME", "FACTORY_CODE",
			"FACTORY_CONTACT", "FACTORY_TEL", "VESSELVOYAGE", "FACTORY_ADDR" };
	static final String[] NOTICE_ROW = { "ID", "NOTICETITLE", "SENDDATE", "READSTATE" };
	static final List<String> CER_TYPES = Arrays.asList("FROM A", "东盟", "亚太", "中巴", "中智", "中秘");
	/** States in which an order or application may still be changed or deleted. */
	static final List<String> EDITABLE = Arrays.asList("未提交", "已撤回", "被撤回");
	static final long CODE_MILLIS = 10 * 60 * 1000L;
	static final Pattern DATE = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})");

	final List<JSONObject> users, orders, customs, insurance, shipments, certificates, notices;
	final JSONObject balances, contacts, choices;
	final Map<String, List<String>> reserved = new HashMap<>();
	final Map<String, Set<String>> read = new HashMap<>();
	final String hotline;
	/** phone -> {code, purpose ("reg" or "pwd"), time sent}; phones whose password reset was confirmed. */
	final Map<String, String[]> codes = new HashMap<>();
	final Set<String> confirmed = new HashSet<>();
	final SecureRandom random = new SecureRandom();
	long nextId;

	Platform(JSONObject seed) throws JSONException {
		users = list(seed.optJSONArray("users"));
		orders = list(seed.optJSONArray("orders"));
		customs = list(seed.optJSONArray("customs"));
		insurance = list(seed.optJSONArray("insurance"));
		shipments = list(seed.optJSONArray("shipments"));
		certificates = list(seed.optJSONArray("certificates"));
		notices = list(seed.optJSONArray("notices"));
		balances = obj(seed, "balances");
		contacts = obj(seed, "contacts");
		choices = obj(seed, "choices");
		hotline = seed.optString("hotline", "");
		JSONObject defaults = obj(seed, "orderDefaults");
		for (JSONObject o : orders)
			for (Iterator<String> it = defaults.keys(); it.hasNext();) {
				String k = it.next();
				if (!o.has(k)) o.put(k, defaults.get(k));
			}
		for (Map.Entry<String, List<String>> e : strings(obj(seed, "reserved")).entrySet())
			reserved.put(e.getKey(), new ArrayList<>(e.getValue()));
		for (Map.Entry<String, List<String>> e : strings(obj(seed, "read")).entrySet())
			read.put(e.getKey(), new HashSet<>(e.getValue()));
		for (List<JSONObject> t : Arrays.asList(users, orders, insurance, shipments, certificates, notices))
			for (JSONObject o : t) nextId = Math.max(nextId, idNum(o.has("id") ? str(o, "id") : str(o, "ID")));
		nextId++;
	}

	/** Runs one method; null when the service has no such method. */
	JSONObject call(String service, String method, List<String> args) throws JSONException {
		String[] a = new String[10];
		for (int i = 0; i < a.length; i++) a[i] = i < args.size() && args.get(i) != null ? args.get(i).trim() : "";
		switch (service.toLowerCase() + "." + method) {
		case "login.login": return login(a[2], a[3]);
		case "login.sendCode": return sendCode(a[2], "pwd");
		case "login.confirmPwd": return confirmPwd(a[2], a[3]);
		case "login.setNewPwd": return setNewPwd(a[2], a[3]);
		case "register.sendRegCode": return sendCode(a[2], "reg");
		case "register.regSave": return regSave(a[2], a[3]);
		case "mine.getFreeHotline": return ok(hotline);
		case "mine.getMyServer": return myServer(a[2]);
		case "mine.getPlatfromList": return noticeList(a[2], a[3], a[4]);
		case "mine.getPlatfromDetail": return noticeDetail(a[2], a[3]);
		case "mine.modifyPlatfrom": return markRead(a[2], a[3]);
		case "order.getOrderList": return orderList(a[2], "", "", "", a[3], a[4]);
		case "order.getOrderSearchList": return orderList(a[2], a[3], a[4], a[5], a[6], a[7]);
		case "order.deleteOrderInfo": return deleteOrder(a[2]);
		case "order.doEdit": return user("parentid", a[2]) == null ? fail("账号不存在") : ok(nextFree(a[2]));
		case "order.doEditOrder": return checkInvoice(a[2], a[3], a[4]);
		case "order.orderSave": return orderSave(a[2], a[3], a[5]);
		case "order.getOrderMainDetail2": return orderDetail(a[2], a[3], a[4]);
		case "order.getOrderGoodsList2": return goods(a[2]);
		case "order.getCusDateList": return customsList(a[2]);
		case "order.getSelectList": return selectList(a[2], a[3], a[4]);
		case "zxb.getList_zxbtb": return insureList(a[2], a[3], "", "", "", a[4], a[5]);
		case "zxb.getSearchList_zxbtb": return insureList(a[2], "0", a[3], a[4], a[5], a[6], a[7]);
		case "zxb.delectZxbData": return deleteZxb(a[2], a[3]);
		case "zxb.getDetail_zxbcy": return shipmentDetail(a[2]);
		case "zxb.saveAndSubmit_cy": return saveShipment(a[2], a[3], a[4]);
		case "certificate.saveCer": return saveCer(a[2], a[3]);
		case "certificate.getCerDetail": return cerDetail(a[2]);
		default: return null;
		}
	}

	String lastCode(String phone) {
		String[] c = codes.get(phone);
		return c == null ? null : c[0];
	}

	// ---- Login and Register ----

	JSONObject login(String username, String password) throws JSONException {
		if (username.isEmpty() || password.isEmpty()) return fail("请输入用户名和密码");
		JSONObject u = user("username", username);
		if (u == null || !password.equals(str(u, "password"))) return fail("用户名或密码错误");
		return ok(new JSONArray().put(pick(u, USER_KEYS)));
	}

	/** purpose "pwd": the phone must be registered (find password); "reg": it must not be. */
	JSONObject sendCode(String phone, String purpose) throws JSONException {
		if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号码");
		boolean known = user("mobile", phone) != null;
		if ("pwd".equals(purpose) && !known) return fail("该手机号码未注册");
		if ("reg".equals(purpose) && known) return fail("该手机号码已注册");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, new String[] { code, purpose, String.valueOf(System.currentTimeMillis()) });
		// The code is only printed to standard output, although the reply tells the caller a text
		// message was sent; a client sees no difference, and whoever runs this server reads the
		// code from the console.
		System.out.println("SMS code for " + phone + ": " + code);
		return ok("校验码已发送，请注意查收短信");
	}

	boolean codeMatches(String phone, String code, String purpose) {
		String[] c = codes.get(phone);
		return c != null && c[1].equals(purpose) && c[0].equals(code)
				&& System.currentTimeMillis() - Long.parseLong(c[2]) < CODE_MILLIS;
	}

	JSONObject confirmPwd(String phone, String code) throws JSONException {
		if (!codeMatches(phone, code, "pwd")) return fail("校验码错误或已过期");
		codes.remove(phone);
		confirmed.add(phone);
		return ok("校验成功");
	}

	JSONObject setNewPwd(String phone, String password) throws JSONException {
		if (password.isEmpty()) return fail("请输入新密码");
		JSONObject u = user("mobile", phone);
		if (u == null || !confirmed.remove(phone)) return fail("请先验证手机校验码");
		u.put("password", password).put("userpwd", password);
		return ok("密码设置成功");
	}

	JSONObject regSave(String code, String info) throws JSONException {
		JSONObject in = parse(info);
		if (in == null) return fail("注册信息有误");
		String username = in.optString("username").trim(), password = in.optString("password").trim();
		String mobile = in.optString("mobile").trim();
		if (username.isEmpty() || password.isEmpty() || mobile.isEmpty()) return fail("注册信息不完整");
		if (!codeMatches(mobile, code, "reg")) return fail("校验码错误或已过期");
		if (user("username", username) != null) return fail("用户名已存在");
		if (user("mobile", mobile) != null) return fail("该手机号码已注册");
		String id = String.valueOf(nextId++);
		JSONObject u = new JSONObject().put("id", id).put("parentid", "P" + id).put("username", username)
				.put("password", password).put("userpwd", password).put("name", in.optString("name"))
				.put("sex", in.optString("sex")).put("company", in.optString("company")).put("mobile", mobile)
				.put("email", in.optString("email")).put("created", LocalDate.now().toString()).put("pdbak", "")
				.put("pverify", "1").put("userstatus", "0").put("invprefix", String.format("NU%06d", idNum(id)));
		users.add(u);
		codes.remove(mobile);
		return ok("注册成功");
	}

	// ---- Mine: service contacts and notices ----

	JSONObject myServer(String parentid) throws JSONException {
		JSONObject u = user("parentid", parentid);
		if (u == null) return fail("账号不存在");
		if (!"1".equals(str(u, "userstatus"))) return reply("2", "您的账号正在审核中，审核通过后为您分配客服");
		JSONArray list = contacts.optJSONArray(parentid);
		return ok(list == null ? new JSONArray() : list);
	}

	JSONObject noticeList(String parentid, String page, String size) throws JSONException {
		if (user("parentid", parentid) == null) return fail("账号不存在");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject n : newest(notices, "SENDDATE"))
			rows.add(new JSONObject(n.toString()).put("READSTATE", isRead(parentid, str(n, "ID")) ? "1" : "0"));
		return ok(page(rows, page, size, NOTICE_ROW));
	}

	boolean isRead(String parentid, String id) {
		return read.getOrDefault(parentid, Collections.emptySet()).contains(id);
	}

	JSONObject noticeDetail(String parentid, String id) throws JSONException {
		JSONObject n = find(notices, "ID", id);
		if (n == null) return fail("该通知不存在");
		return ok(pick(n, "ID", "NOTICETITLE", "SENDDATE", "NOTICECONTENT")
				.put("READSTATE", isRead(parentid, id) ? "1" : "0"));
	}

	JSONObject markRead(String parentid, String ids) throws JSONException {
		if (user("parentid", parentid) == null) return fail("账号不存在");
		int n = 0;
		for (String id : ids.split(","))
			if (find(notices, "ID", id.trim()) != null) {
				read.computeIfAbsent(parentid, k -> new HashSet<>()).add(id.trim());
				n++;
			}
		return n == 0 ? fail("请选择要标记的通知") : ok("已标记" + n + "条通知为已读");
	}

	// ---- Order ----

	JSONObject orderList(String parentid, String start, String end, String key, String page, String size)
			throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject o : newest(owned(orders, parentid), "SUBMITDATE"))
			if (inRange(str(o, "SUBMITDATE"), start, end) && contains(str(o, "INV_NO"), key)) rows.add(o);
		if (rows.isEmpty()) return fail(start.isEmpty() && end.isEmpty() && key.isEmpty() ? "暂无订单" : "没有符合条件的订单");
		JSONObject content = page(rows, page, size, ORDER_ROW);
		JSONObject b = balances.optJSONObject(parentid);
		content.put("lrye", b == null ? "0.00" : str(b, "lrye")).put("hkye", b == null ? "0.00" : str(b, "hkye"));
		JSONArray wywb = b == null ? null : b.optJSONArray("wywb");
		return ok(content.put("wywb", wywb == null ? new JSONArray() : wywb));
	}

	JSONObject deleteOrder(String id) throws JSONException {
		JSONObject o = find(orders, "ID", id);
		if (o == null) return fail("订单不存在");
		if (!EDITABLE.contains(str(o, "BILL_STATE"))) return fail("该订单" + str(o, "BILL_STATE") + "，不能删除");
		orders.remove(o);
		certificates.removeIf(c -> id.equals(str(c, "ORDERID")));
		return ok("删除成功");
	}

	String prefix(String parentid) {
		JSONObject u = user("parentid", parentid);
		String p = u == null ? "" : str(u, "invprefix");
		return p.length() == 8 ? p : (parentid.replaceAll("[^A-Za-z0-9]", "") + "00000000").substring(0, 8).toUpperCase();
	}

	/** The lowest code prefix+0001..9999 that no order uses and no account has reserved. */
	String nextFree(String parentid) {
		String p = prefix(parentid);
		for (int n = 1; n <= 9999; n++) {
			String code = p + String.format("%04d", n);
			if (find(orders, "INV_NO", code) == null && reservedBy(code) == null) return code;
		}
		return "";
	}

	String reservedBy(String code) {
		for (Map.Entry<String, List<String>> e : reserved.entrySet())
			if (e.getValue().contains(code)) return e.getKey();
		return null;
	}

	static boolean wellFormed(String code) {
		return code.matches("[A-Z0-9]{8}\\d{4}") && !code.endsWith("0000");
	}

	/** existing "1": the order being modified keeps its own code, so one order of this account may hold it. */
	JSONObject checkInvoice(String parentid, String invNo, String existing) throws JSONException {
		String code = invNo.toUpperCase();
		if (!wellFormed(code)) return fail("发票号码格式不正确：应为8位前缀加4位数字");
		List<JSONObject> holders = new ArrayList<>();
		for (JSONObject o : orders)
			if (code.equals(str(o, "INV_NO"))) holders.add(o);
		String owner = reservedBy(code);
		boolean own = "1".equals(existing) && holders.size() == 1 && parentid.equals(str(holders.get(0), "PARENTID"));
		if ((!holders.isEmpty() && !own) || (owner != null && !owner.equals(parentid)))
			return ok("该订单发票号码已存在，系统为您分配了一个发票号码：" + nextFree(parentid));
		if (owner != null) return ok(code + "是预约发票号，确定使用该预约发票号吗？");
		return ok("发票号码可用");
	}

	/** Creates (id "") or updates an order from the lower-case keys of the online order screens. */
	JSONObject orderSave(String parentid, String json, String flag) throws JSONException {
		JSONObject in = parse(json);
		if (in == null) return fail("订单信息有误");
		if (user("parentid", parentid) == null) return fail("账号不存在");
		String id = in.optString("id").trim(), code = in.optString("invno").trim().toUpperCase();
		if (!wellFormed(code)) return fail("发票号码格式不正确");
		JSONObject o;
		if (id.isEmpty()) {
			o = new JSONObject().put("PARENTID", parentid).put("TOL_AMOUNT", "0.00");
		} else {
			o = find(orders, "ID", id);
			if (o == null || !parentid.equals(str(o, "PARENTID"))) return fail("订单不存在");
			if (!EDITABLE.contains(str(o, "BILL_STATE"))) return fail("该订单" + str(o, "BILL_STATE") + "，不能修改");
		}
		for (JSONObject other : orders)
			if (other != o && code.equals(str(other, "INV_NO"))) return fail("该订单发票号码已存在");
		String owner = reservedBy(code);
		if (owner != null && !owner.equals(parentid)) return fail("该订单发票号码已存在");
		if (owner != null && !"1".equals(flag)) return fail(code + "是预约发票号，请确认使用");
		for (Iterator<String> it = in.keys(); it.hasNext();) {
			String k = it.next();
			Object v = in.get(k);
			String target = k.equalsIgnoreCase("crctype") ? "CRC_TYPE"
					: k.equalsIgnoreCase("tolamount") ? "TOL_AMOUNT" : k.toUpperCase();
			if (Arrays.asList("ID", "INVNO", "PARENTID", "BILL_STATE", "SUBMITDATE").contains(target)) continue;
			if (v instanceof JSONArray) o.put("GOODS", goodsFrom((JSONArray) v, o));
			else if (!(v instanceof JSONObject)) o.put(target, v == JSONObject.NULL ? "" : v.toString());
		}
		o.put("INV_NO", code).put("BILL_STATE", "未提交").put("SUBMITDATE", LocalDate.now().toString());
		if (id.isEmpty()) orders.add(o.put("ID", String.valueOf(nextId++)));
		if (owner != null) reserved.get(owner).remove(code);
		return ok("保存成功").put("id", str(o, "ID"));
	}

	/** Goods arrive with the lower-case keys the app keeps (hsno, goodscname...); the total follows them. */
	JSONArray goodsFrom(JSONArray in, JSONObject order) throws JSONException {
		JSONArray out = new JSONArray();
		double total = 0;
		for (int i = 0; i < in.length(); i++) {
			JSONObject g = in.optJSONObject(i);
			if (g == null) continue;
			JSONObject row = new JSONObject();
			for (String k : GOODS_KEYS) {
				String v = g.optString(k.replace("_", "").toLowerCase(), g.optString(k));
				row.put(k, v);
			}
			total += num(row.optString("AMOUNT"));
			out.put(row);
		}
		if (out.length() > 0) order.put("TOL_AMOUNT", String.format("%.2f", total));
		return out;
	}

	JSONObject orderDetail(String id, String parentid, String mode) throws JSONException {
		JSONObject o = find(orders, "ID", id);
		if (o == null || (!parentid.isEmpty() && !parentid.equals(str(o, "PARENTID")))) return fail("订单不存在");
		JSONObject d = new JSONObject();
		for (String k : ORDER_DETAIL)
			d.put(k, str(o, k.equals("INVNO") ? "INV_NO" : k.equals("CRCTYPE") ? "CRC_TYPE" : k));
		if (!"1".equals(mode)) d.put("INVNO", nextFree(str(o, "PARENTID")));
		return ok(d);
	}

	JSONObject goods(String id) throws JSONException {
		JSONObject o = find(orders, "ID", id);
		if (o == null) return fail("订单不存在");
		JSONArray out = new JSONArray(), g = o.optJSONArray("GOODS");
		for (int i = 0; g != null && i < g.length(); i++) out.put(pick(g.getJSONObject(i), GOODS_KEYS));
		return ok(out);
	}

	JSONObject customsList(String invNo) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject c : customs)
			if (!invNo.isEmpty() && invNo.equalsIgnoreCase(str(c, "ORDER_NO"))) out.put(pick(c, CUSTOMS_KEYS));
		return ok(out);
	}

	JSONObject selectList(String parentid, String type, String key) throws JSONException {
		JSONArray src;
		if ("预约发票号".equals(type)) {
			src = new JSONArray();
			for (String c : reserved.getOrDefault(parentid, Collections.emptyList())) src.put(new JSONObject().put("NAME", c));
		} else if ((src = choices.optJSONArray(type)) == null) {
			return fail("未知的选择类型：" + type);
		}
		JSONArray out = new JSONArray();
		for (int i = 0; i < src.length(); i++)
			if (contains(str(src.getJSONObject(i), "NAME"), key)) out.put(src.getJSONObject(i));
		return ok(out);
	}

	// ---- Zxb: insurance applications and shipment declarations ----

	/** tab "1": not submitted (未提交, 已撤回, 被撤回); "2": submitted (every other state); else all. */
	JSONObject insureList(String parentid, String tab, String start, String end, String key, String page,
			String size) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject o : newest(owned(insurance, parentid), "CREATDATE")) {
			boolean open = EDITABLE.contains(str(o, "STATE"));
			if (("1".equals(tab) && !open) || ("2".equals(tab) && open)) continue;
			if (inRange(str(o, "CREATDATE"), start, end) && contains(str(o, "ENGNAME"), key)) rows.add(o);
		}
		return ok(page(rows, page, size, INSURE_ROW));
	}

	JSONObject deleteZxb(String kind, String id) throws JSONException {
		List<JSONObject> table = "tb".equals(kind) ? insurance : "cy".equals(kind) ? shipments : null;
		if (table == null) return fail("未知的单据类型");
		JSONObject o = find(table, "ID", id);
		if (o == null) return fail("单据不存在");
		if (!EDITABLE.contains(str(o, "STATE"))) return fail("该单据" + str(o, "STATE") + "，不能删除");
		table.remove(o);
		return ok("删除成功");
	}

	JSONObject shipmentDetail(String id) throws JSONException {
		JSONObject o = find(shipments, "ID", id);
		return o == null ? fail("申报不存在") : ok(pick(o, SHIPMENT_KEYS));
	}

	/** mode "0" saves (未提交), "1" submits (已提交); keys are stored upper-cased. */
	JSONObject saveShipment(String parentid, String json, String mode) throws JSONException {
		JSONObject in = parse(json);
		if (in == null) return fail("申报信息为空或有误");
		if (user("parentid", parentid) == null) return fail("账号不存在");
		String premium = in.optString("premium").trim();
		if (!premium.matches("\\d+(\\.\\d+)?")) return fail("请输入正确的保费比例");
		String id = in.optString("id", in.optString("ID")).trim();
		JSONObject o;
		if (id.isEmpty()) {
			o = new JSONObject().put("ID", String.valueOf(nextId++)).put("PARENTID", parentid)
					.put("CREATDATE", LocalDate.now().toString());
		} else {
			o = find(shipments, "ID", id);
			if (o == null || !parentid.equals(str(o, "PARENTID"))) return fail("申报不存在");
			if (!EDITABLE.contains(str(o, "STATE"))) return fail("该申报" + str(o, "STATE") + "，不能修改");
		}
		for (Iterator<String> it = in.keys(); it.hasNext();) {
			String k = it.next(), target = k.toUpperCase();
			Object v = in.get(k);
			if (!Arrays.asList("ID", "PARENTID", "STATE", "CREATDATE").contains(target) && !(v instanceof JSONObject)
					&& !(v instanceof JSONArray))
				o.put(target, v == JSONObject.NULL ? "" : v.toString());
		}
		boolean submit = "1".equals(mode);
		o.put("STATE", submit ? "已提交" : "未提交");
		if (id.isEmpty()) shipments.add(o);
		return ok(submit ? "提交成功" : "保存成功").put("id", str(o, "ID"));
	}

	// ---- Certificate of origin ----

	JSONObject saveCer(String parentid, String json) throws JSONException {
		JSONObject in = parse(json);
		if (in == null) return fail("产地证信息有误");
		String type = in.optString("certype").trim();
		String[][] fields = { { "FACTORY_NAME", "factoryName", "请输入工厂名称" },
				{ "FACTORY_CODE", "factoryCode", "请输入组织机构代码" }, { "FACTORY_CONTACT", "factoryContact", "请输入联系人姓名" },
				{ "FACTORY_TEL", "factoryTel", "请输入联系人电话" }, { "VESSELVOYAGE", "vesselvoyage", "请输入船名航次" },
				{ "FACTORY_ADDR", "factoryAddr", "请输入生产商英文名称地址" } };
		if (!CER_TYPES.contains(type)) return fail("请选择产地证类型");
		// FROM A and 亚太 need neither vessel/voyage nor address; 东盟 needs the vessel/voyage only.
		int required = type.contains("FROM") || "亚太".equals(type) ? 4 : "东盟".equals(type) ? 5 : 6;
		for (int i = 0; i < required; i++)
			if (in.optString(fields[i][1]).trim().isEmpty()) return fail(fields[i][2]);
		String id = in.optString("id").trim();
		JSONObject c;
		if (id.isEmpty()) {
			JSONObject order = find(orders, "ID", in.optString("orderid").trim());
			if (order == null) return fail("订单不存在");
			c = new JSONObject().put("ID", String.valueOf(nextId++)).put("ORDERID", str(order, "ID"))
					.put("PARENTID", str(order, "PARENTID"));
			certificates.add(c);
		} else if ((c = find(certificates, "ID", id)) == null) {
			return fail("产地证不存在");
		}
		c.put("CERTYPE", type);
		for (String[] f : fields) c.put(f[0], in.optString(f[1]).trim());
		return ok("保存成功").put("id", str(c, "ID"));
	}

	JSONObject cerDetail(String id) throws JSONException {
		JSONObject c = find(certificates, "ID", id);
		return c == null ? fail("产地证不存在") : ok(pick(c, CER_KEYS));
	}

	// ---- helpers ----

	static JSONObject reply(String result, Object content) throws JSONException {
		return new JSONObject().put("result", result).put("content", content);
	}

	static JSONObject ok(Object content) throws JSONException { return reply("1", content); }

	static JSONObject fail(String message) throws JSONException { return reply("0", message); }

	static String str(JSONObject o, String k) {
		Object v = o.opt(k);
		return v == null || v == JSONObject.NULL ? "" : v.toString();
	}

	static JSONObject pick(JSONObject o, String... keys) throws JSONException {
		JSONObject r = new JSONObject();
		for (String k : keys) r.put(k, str(o, k));
		return r;
	}

	static JSONObject parse(String json) {
		try {
			return json == null || json.trim().isEmpty() ? null : new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}

	static JSONObject obj(JSONObject seed, String key) {
		JSONObject o = seed.optJSONObject(key);
		return o == null ? new JSONObject() : o;
	}

	static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++)
			if (a.optJSONObject(i) != null) l.add(a.optJSONObject(i));
		return l;
	}

	static Map<String, List<String>> strings(JSONObject o) {
		Map<String, List<String>> m = new HashMap<>();
		for (Iterator<String> it = o.keys(); it.hasNext();) {
			String k = it.next();
			List<String> l = new ArrayList<>();
			JSONArray a = o.optJSONArray(k);
			for (int i = 0; a != null && i < a.length(); i++) l.add(a.optString(i));
			m.put(k, l);
		}
		return m;
	}

	JSONObject user(String key, String value) {
		return value.isEmpty() ? null : find(users, key, value);
	}

	static JSONObject find(List<JSONObject> table, String key, String value) {
		for (JSONObject o : table)
			if (str(o, key).equals(value)) return o;
		return null;
	}

	static List<JSONObject> owned(List<JSONObject> table, String parentid) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : table)
			if (!parentid.isEmpty() && parentid.equals(str(o, "PARENTID"))) l.add(o);
		return l;
	}

	/** Newest first by the date key, then by the higher id. */
	static List<JSONObject> newest(List<JSONObject> rows, String dateKey) {
		List<JSONObject> l = new ArrayList<>(rows);
		l.sort(Comparator.<JSONObject>comparingInt(o -> day(str(o, dateKey))).thenComparingLong(o -> idNum(str(o, "ID")))
				.reversed());
		return l;
	}

	/** page is 1-based; a page past the end gives an empty dataList. */
	static JSONObject page(List<JSONObject> rows, String page, String size, String[] keys) throws JSONException {
		long n = Math.min(200, Math.max(1, (long) num(size, 15))), p = Math.max(1, (long) num(page, 1));
		JSONArray list = new JSONArray();
		for (long i = (p - 1) * n; i < Math.min(rows.size(), p * n); i++) list.put(pick(rows.get((int) i), keys));
		return new JSONObject().put("total", rows.size()).put("dataList", list);
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.replace(",int", "").trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s.replace(",", "").trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	static long idNum(String id) {
		try {
			return Long.parseLong(id.replaceAll("\\D", ""));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** "2015年3月8日", "2015年03月08日" and "2015-03-08" all give 20150308; anything else -1. */
	static int day(String s) {
		Matcher m = DATE.matcher(s == null ? "" : s);
		return m.find() ? Integer.parseInt(m.group(1)) * 10000 + Integer.parseInt(m.group(2)) * 100
				+ Integer.parseInt(m.group(3)) : -1;
	}

	/** An empty (or unreadable) bound is open; both bounds are inclusive. */
	static boolean inRange(String date, String start, String end) {
		int d = day(date), s = day(start), e = day(end);
		return (s < 0 || d >= s) && (e < 0 || (d >= 0 && d <= e));
	}

	static boolean contains(String value, String key) {
		return key.isEmpty() || value.toLowerCase().contains(key.toLowerCase());
	}
}
