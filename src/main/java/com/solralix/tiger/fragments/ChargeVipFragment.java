/*
 * Shows the VIP feature list and the upgrade entry point. onCreateView binds the views,
 * onViewCreated wires the upgrade button, and onActivityCreated fills the list with one local
 * feature row before starting VipDataTask. On the main thread the task rebuilds the list as that
 * local row followed by one row per server "vipgood" entry, and shows the expiry row only when the
 * server sent a non-empty expiry. Tapping upgrade lists the product descriptions from
 * ProductCatalog in a dialog whose choices go to ChargeVipChoiceListener.
 */
package com.solralix.tiger.fragments;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.pay.PayProduct;
import com.solralix.pay.ProductCatalog;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.adapter.VipFunctionAdapter;
import com.solralix.tiger.analytics.EventTracker;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.entity.VipFunctionEntity;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.ui.dialog.ListMenuDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * VIP界面
 */
public class ChargeVipFragment extends Fragment implements View.OnClickListener {

	private ListView listView;
	private TextView upgradeButton;
	private VipFunctionAdapter adapter;
	VipDataTask loadTask;
	/**
	 * Starts as "" and is written by VipDataTask on its background thread, then read in
	 * onPostExecute; it stays "" when the response has no expiry, which keeps the expiry row
	 * hidden.
	 */
	private String expireTime="";
	private TextView expireTimeView;
	private RelativeLayout expireTimeLayout;
	AppUtils.IntCallback callback=new ChargeVipLoadListener(this);
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Shows the local feature row at once so the list is not empty while the request runs;
		// listView must already be bound by onCreateView, which runs before this callback.
		adapter=new VipFunctionAdapter(getActivity());
		ArrayList<VipFunctionEntity> array=new ArrayList<VipFunctionEntity>();
		Resources res=getResources();
		array.add(new VipFunctionEntity(res.getString(R.string.abilities1), res.getString(R.string.explain1), R.drawable.one_page_home_icon_vip));
		adapter.setFunctions(array);
		listView.setAdapter(adapter);
		
		// Kept in a field so onDestroyView can cancel the same task instance.
		loadTask=new VipDataTask();
		AsyncTaskExecutor.executeOnPool(loadTask, new Void[0]);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upgrade_vip_king:
			// The dialog labels are built in the same order as payOptions, so the chosen index i
			// names the product at payOptions.get(i).
			payOptions = ProductCatalog.getProducts();
			String[] options=new String[payOptions.size()];
			for (int i = 0; i < payOptions.size(); i++) {
				options[i]=payOptions.get(i).description;
			}
			new ListMenuDialog(getActivity(), "选择操作", options, new ChargeVipChoiceListener(this)).show();
			break;

		default:
			break;
		}
	}
	MArrayList<PayProduct> payOptions;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root=inflater.inflate(R.layout.fragment_chargevip_layout, container, false);
		listView=(ListView)root.findViewById(R.id.listview);
		upgradeButton=(TextView)root.findViewById(R.id.upgrade_vip_king);
		expireTimeView=(TextView)root.findViewById(R.id.expireTime);
		expireTimeLayout=(RelativeLayout)root.findViewById(R.id.expire_time_rl);
		EventTracker.track("mktvip");
		return root;
	}
	
	
	
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the load with interrupt so a request still running when the view goes away is
		// stopped.
		loadTask.cancel(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		upgradeButton.setOnClickListener(this);
	}
	
	

	final class VipDataTask extends AsyncTask{
		
		@Override
		protected final Object doInBackground(Object... arg0) {
			String vipUrl=ApiUrls.GET_VIP_GOOD;
			HashMap<String, String> params=new HashMap<String, String>();
			params.put("uid", ""+SolraLixTigerApp.getInstance().getMuid());
			// The uid is appended to the URL as a query parameter before the request is made.
			JSONObject json= ApiClient2.loadJsonCached(ApiClient2.appendParams(params, vipUrl), true, true);
			ArrayList<VipFunctionEntity> array=new ArrayList<VipFunctionEntity>();
			// A null response, or a missing attachment or "vipgood" array, leaves the list empty
			// rather than null, so onPostExecute can always call addAll.
			if (json!=null) {
				JSONObject attachment=json.optJSONObject("attachment");
				if (attachment!=null) {
					// optString returns "" when the key is absent, which matches the field's
					// initial value.
					expireTime=attachment.optString("expireTime");
					JSONArray vipgoods=attachment.optJSONArray("vipgood");
					if (vipgoods!=null) {
						for (int i = 0; i < vipgoods.length(); i++) {
							JSONObject vipgood=vipgoods.optJSONObject(i);
							// Every server entry gets the same check icon; only the title and
							// detail come from the response.
							VipFunctionEntity entity=new VipFunctionEntity(vipgood.optString("title"), vipgood.optString("detail"), R.drawable.vip_red_gou);
							array.add(entity);
						}
					}
				}
			}
			return array;
		}
		
		@Override
		protected final void onPostExecute(Object result) {
			ArrayList<VipFunctionEntity> array=(ArrayList<VipFunctionEntity>) result;
			super.onPostExecute(array);
			// setFunctions replaces the whole list, so the local row is added again in front; for
			// example, three server goods give four rows.
			List<VipFunctionEntity> all_array=new ArrayList<VipFunctionEntity>();
			Resources res=getResources();
			all_array.add(new VipFunctionEntity(res.getString(R.string.abilities1), res.getString(R.string.explain1), R.drawable.one_page_home_icon_vip));
			all_array.addAll(array);
			adapter.setFunctions(all_array);
			// An empty expiry hides the whole expiry row instead of showing blank text.
			if (expireTime.equals("")) {
				expireTimeLayout.setVisibility(View.GONE);
			}else {
				expireTimeLayout.setVisibility(View.VISIBLE);
				expireTimeView.setText(expireTime);
			}
			
		}
	}
	
}
