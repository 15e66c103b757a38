/*
 * Shows the balance from the app's admin info and a list of recharge offers. Once the activity
 * exists, a CoinListTask runs on the executor pool and reports its start and result to a
 * ChargeCoinListCallback. Row clicks and the buy button go to their own listeners, each holding
 * this fragment. The task is cancelled when the view is destroyed.
 */
package com.solralix.tiger.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.pay.PayManager;
import com.solralix.pay.RechargeOption;
import com.solralix.tiger.R;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.adapter.VipFunctionAdapter2;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.JsonParser;
import com.solralix.tiger.utils.JsonResponseParser;
import com.solralix.tiger.utils.OfflineUtil;

import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.json.JSONObject;

/**
 * 贝币充值界面: the recharge offers of the charge rules, one of them selected, paid through PayManager.
 */
public class ChargeCoinFragment extends Fragment {
	/** Key under which the last charge rules are kept offline. */
	public static String url = ApiUrls.GET_VARR;

	MArrayList<RechargeOption> coins;
	VipFunctionAdapter2 coinAdapter;
	TextView coinLabel;
	PayManager payHelper = new PayManager();
	AppUtils.IntCallback payCallback = new ChargeCoinBalanceListener(this);
	/**
	 * Kept so onDestroyView can cancel it; it is created in onActivityCreated, which must run
	 * first.
	 */
	private CoinListTask loadTask;

	/** The charge rules kept offline under the key, or null. */
	public static JSONObject getLocalRuleJsonObject(String url) {
		// Null when nothing is stored under the key.
		byte[] data = OfflineUtil.loadFile(url);
		if (data == null) {
			return null;
		}
		// Decrypts the stored bytes with a password-based cipher and reads them as UTF-8 JSON; any
		// exception, from decryption or parsing, yields null just like a missing file.
		try {
			Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("PBEWithMD5AndDES")
					.generateSecret(new PBEKeySpec("PBE_PASSWORD_PLACEHOLDER".toCharArray())),
					new PBEParameterSpec(new byte[8], 100));
			return new JSONObject(new String(cipher.doFinal(data), "UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.charge_layout, container, false);
		coinLabel = (TextView) root.findViewById(R.id.coinLable);
		ListView listView = (ListView) root.findViewById(R.id.listview);
		coinAdapter = new VipFunctionAdapter2(getActivity());
		listView.setAdapter(coinAdapter);
		listView.setOnItemClickListener(new ChargeCoinItemClickListener(this));
		root.findViewById(R.id.buycoin).setOnClickListener(new ChargeCoinPayClickListener(this));
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		coinLabel.setText("贝币总余额: " + SolraLixTigerApp.getInstance().adminInfo.getVcoinnow());
		loadTask = new CoinListTask(new ChargeCoinListCallback(this));
		AsyncTaskExecutor.executeOnPool(loadTask, new Void[0]);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// cancel(true) interrupts the task, and a cancelled AsyncTask skips onPostExecute, so the
		// callback never reaches the destroyed view.
		loadTask.cancel(true);
	}

	/** Shows the offers with the first one selected. */
	void setCoinList(MArrayList<RechargeOption> data) {
		coins = data;
		// The list must hold at least one offer: get(0) throws on an empty list, and a null list
		// fails too.
		coins.get(0).selected = true;
		coinAdapter.setItems(coins);
	}

	/**
	 * Loads the charge rules, sending the version kept offline; when the answer carries no offers
	 * (the version is current) the offline ones are shown.
	 */
	static final class CoinListTask extends AsyncTask<Void, Void, MArrayList<RechargeOption>> {
		private final TaskCallback callback;

		CoinListTask(TaskCallback callback) {
			this.callback = callback;
		}

		@Override
		protected MArrayList<RechargeOption> doInBackground(Void... params) {
			// Runs off the main thread; the stored rules supply the version sent as vs and serve
			// as the fallback offers.
			JSONObject local = getLocalRuleJsonObject(url);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("uid", SolraLixTigerApp.getInstance().getMuid() + "");
			map.put("token", SolraLixTigerApp.getInstance().getToken() + "");
			map.put("vs", JsonParser.getXRuleVersion(local) + "");
			JSONObject json = ApiClient2.fetchJson(ApiClient2.appendParams(map, ApiUrls.GET_VARR));
			MArrayList<RechargeOption> list = JsonResponseParser.parseVcList(json);
			// A non-null parse means the server sent offers, so the reply is stored for next time
			// and returned.
			if (list != null) {
				OfflineUtil.saveXRule(json, url);
				return list;
			}
			// Otherwise the stored rules are parsed and returned; the callback gets that result as
			// it is.
			return JsonResponseParser.parseVcList(local);
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground.
			callback.onStart();
		}

		@Override
		protected void onPostExecute(MArrayList<RechargeOption> result) {
			callback.onResult(result);
		}
	}
}
