/*
 * Shows the rules for creating a group under a fixed title, starting with two placeholder rows. It
 * requests the real rules from GET_CREATE_RULE with the current user's uid, and HaremRulesHandler
 * receives the reply. The adapter fills in only items that are CreateHaremRulesList.
 */
package com.solralix.tiger.chatroom;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.CreateHaremRulesList;
import com.solralix.tiger.playgame.UniversalAdapterBase;
import com.solralix.ui.view.TopBar;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class CreateHaremRulesActivity extends RootActivity {
	private ListView rulesList;
	private TopBar titleBar;
	RulesAdapter rulesAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_harem_rules);
		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getRightText().setVisibility(View.GONE);
		titleBar.getTitleText().setText("创建后宫");
		rulesList = (ListView) findViewById(R.id.rules_list);
		// Two plain objects give two rows before the reply arrives. getView skips them, so they
		// keep the layout's default content.
		List list = new ArrayList();
		list.add(new Object());
		list.add(new Object());
		rulesAdapter = new RulesAdapter(this, list);
		rulesList.setAdapter(rulesAdapter);
		RequestParams param = new RequestParams();
		param.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
		ApiClient.getWithParams(ApiUrls.GET_CREATE_RULE, param,
				new HaremRulesHandler(this));
	}

	/**
	 * Renders rule rows with a view holder kept in each row's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	final class RulesAdapter extends UniversalAdapterBase {
		private Context context;
		private List rules;

		public RulesAdapter(Context context, List items) {
			super(context, items);
			this.context = context;
			this.rules = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RulesViewHolder holder = null;
			if (convertView == null) {
				holder = new RulesViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_create_harem_rules, parent, false);
				holder.completeIcon = (ImageView) convertView
						.findViewById(R.id.create_harem_one_rule_complete);
				holder.ruleText = (TextView) convertView
						.findViewById(R.id.rule_text);
				holder.tipText = (TextView) convertView.findViewById(R.id.tip);
				convertView.setTag(holder);
			} else {
				holder = (RulesViewHolder) convertView.getTag();
			}
			// A recycled row showing a non-rule item keeps whatever the previous rule set.
			final Object obj = getItem(position);
			if (obj instanceof CreateHaremRulesList) {
				final CreateHaremRulesList rule = (CreateHaremRulesList) obj;
				// The rule content is parsed as HTML. isReach 1 shows the complete icon, and the
				// tip stays hidden in both branches.
				holder.ruleText.setText(Html.fromHtml(rule.content));
				if (rule.isReach == 1) {
					holder.completeIcon.setVisibility(View.VISIBLE);
					holder.tipText.setVisibility(View.GONE);
				} else {
					holder.completeIcon.setVisibility(View.GONE);
					holder.tipText.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

		/**
		 * Caches a row's three views after the first inflate.
		 */
		final class RulesViewHolder {
			ImageView completeIcon;
			TextView ruleText;
			TextView tipText;
		}
	}
}
