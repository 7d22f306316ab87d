/*
 * Runs the business-center page inside MainActivity rather than as its own Activity. MainActivity
 * passes the page view to startVirtualActivity, which builds five entries from the parallel arrays
 * and binds them to a BusinessCenterAdapter. Tapping an entry checks UserInfoHelp.isLogin, which
 * DemoApplication sets at startup when the saved user info parses. It then opens either the login
 * screen or the matching screen. The back button switches MainActivity's pager to page 0.
 */
package com.welvenix.smt;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaza.util.UserInfoHelp;
import com.nortaza.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessCenterVirtualActivity {

    ListView listView;
    ImageView iv;
    TextView tv;
    MainActivity context;
    View view;
    List<Map<String, String>> arrayList;
    BusinessCenterAdapter bcAdapter;
    /**
     * Ensures the page is set up only once.
     */
    boolean isStart = false;

    /**
     * titleArr and imgArr are paired by index. The loop in initView runs over titleArr.length, so
     * a shorter imgArr would throw ArrayIndexOutOfBoundsException.
     */
    String[] titleArr = {"订单管理", "在线下单", "快件管理", "资金往来", "信保管理"};
    int[] imgArr = {R.drawable.ico_order_management,
            R.drawable.ico_submit_order,
            R.drawable.ico_shipment_management,
            R.drawable.ico_capital_transactions,
            R.drawable.ico_credit_insurance_management};

    /**
     * Only the first call stores context and view and builds the list; later calls are ignored,
     * even when they pass a different view.
     */
    public void startVirtualActivity(MainActivity context, View view) {
        if (!isStart) {
            isStart = true;
            this.listView = (ListView) view.findViewById(R.id.businessCenter_listView);
            this.context = context;
            this.view = view;
            initView();
        }
    }

    /**
     * Needs context, view and listView to be set already, so it is reached through
     * startVirtualActivity.
     */
    public void initView() {
        Utils.setMainTitle(R.id.head_title, "商务中心", context);
        iv = (ImageView) view.findViewById(R.id.head_back);
        iv.setOnClickListener(listener);

        arrayList = new ArrayList<Map<String, String>>();
        for (int i = 0; i < titleArr.length; i++) {
            HashMap<String, String> tempHashMap = new HashMap<String, String>();
            tempHashMap.put("title", titleArr[i]);
            // The map holds only strings, so the drawable id is stored as text and the adapter
            // parses it back.
            tempHashMap.put("img", String.valueOf(imgArr[i]));
            arrayList.add(tempHashMap);
        }
        bcAdapter = new BusinessCenterAdapter(arrayList, context);
        listView.setAdapter(bcAdapter);
        listView.setOnItemClickListener(onItemClickListener);
    }

    protected OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
            // Branches are chosen by title text, not by position, so reordering the arrays keeps
            // each title tied to its screen. A title that matches no branch does nothing.
            String title = arrayList.get(position).get("title");
            Intent intent = null;
            // Every branch follows the same pattern. When not logged in it shows a toast and opens
            // the login screen with startActivity, expecting no result. Otherwise it opens the
            // target with request code 1, except online order, which uses startActivity.
            if ("订单管理".equals(title)) {
                if (!UserInfoHelp.isLogin) {
                    Toast.makeText(context, "请先登录!", Toast.LENGTH_SHORT).show();
                    intent = new Intent(context, UserLoginActivity.class);
                    context.startActivity(intent);
                } else {
                    intent = new Intent(context, OrderManagementActivity.class);
                    context.startActivityForResult(intent, 1);
                }
            } else if ("在线下单".equals(title)) {
                if (!UserInfoHelp.isLogin) {
                    Toast.makeText(context, "请先登录!", Toast.LENGTH_SHORT).show();
                    intent = new Intent(context, UserLoginActivity.class);
                    context.startActivity(intent);
                } else {
                    intent = new Intent(context, OrderOnlineStep1Activity.class);
                    context.startActivity(intent);
                }
            } else if ("快件管理".equals(title)) {
                if (!UserInfoHelp.isLogin) {
                    Toast.makeText(context, "请先登录!", Toast.LENGTH_SHORT).show();
                    intent = new Intent(context, UserLoginActivity.class);
                    context.startActivity(intent);
                } else {
                    intent = new Intent(context, ShipmentManagementActivity.class);
                    context.startActivityForResult(intent, 1);
                }
            } else if ("资金往来".equals(title)) {
                if (!UserInfoHelp.isLogin) {
                    Toast.makeText(context, "请先登录!", Toast.LENGTH_SHORT).show();
                    intent = new Intent(context, UserLoginActivity.class);
                    context.startActivity(intent);
                } else {
                    intent = new Intent(context, CapitalTransactionsActivity.class);
                    context.startActivityForResult(intent, 1);
                }
            } else if ("信保管理".equals(title)) {
                if (!UserInfoHelp.isLogin) {
                    Toast.makeText(context, "请先登录!", Toast.LENGTH_SHORT).show();
                    intent = new Intent(context, UserLoginActivity.class);
                    context.startActivity(intent);
                } else {
                    intent = new Intent(context, CreditInsuranceActivity.class);
                    context.startActivityForResult(intent, 1);
                }
            }
        }
    };

    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.head_back:
                    // Page 0 of mTabPager is shown as the back destination.
                    context.mTabPager.setCurrentItem(0);
                    break;
            }
        }
    };
}
