/*
 * Shows the current user's groups in a pull-to-refresh list, first from a JSON file in app-private
 * storage and then from the server, 20 entries per request. The constructor reads the cached file
 * named after the user id, binds an adapter to that same list and requests the first page at once.
 * Each later refresh requests the page starting at the current list size. The response handler
 * changes the shared list in place and then notifies the adapter. Success and failure both end the
 * wait dialog and the refresh spinner.
 */
package com.solralix.tiger.tasks;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.adapter.MyQunsAdapter;
import com.solralix.tiger.chatroom.dialog.WaitDialog;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.chatroom.entity.QunAttachment;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;

public class GetMyQunsTask implements PullToRefreshBase.OnRefreshListener<ListView>{
	private WaitDialog dialog;
	/**
	 * When this is 1, each request also sends touid; the adapter receives the same value.
	 */
	private int fromPage;
	private long touid;
	/**
	 * One list instance is shared with the adapter and never reassigned, so in-place changes reach
	 * the view after notifyDataSetChanged.
	 */
	private ArrayList<ChatGroupBean> list;
	private MyQunsAdapter adapter;
	private Activity activity;
	private PullToRefreshListView pullToRefreshListView;
	public GetMyQunsTask(Activity activity, PullToRefreshListView pullToRefreshListView,int fromPage, long touid) {
		this.activity = activity;
		dialog = new WaitDialog(activity);
		this.fromPage = fromPage;
		this.touid = touid;
		// The cache must be read before the adapter is built; a missing file leaves the list
		// empty.
		list = read("qunslist"+SolraLixTigerApp.getInstance().getMuid());
		adapter = new MyQunsAdapter(list, activity, this.fromPage);
		this.pullToRefreshListView = pullToRefreshListView;
		this.pullToRefreshListView.setOnRefreshListener(this);
		this.pullToRefreshListView.getRefreshableView().setAdapter(adapter);
		// The first load uses offset 0; with an empty cache this also shows the wait dialog.
		task(0);
	}

	/**
	 * The dialog is dismissed only if showing, because it is shown only for a first page with no
	 * cached entries; onRefreshComplete runs on every outcome, so the spinner stops even on
	 * failure.
	 */
	private void taskFinish() {
		if(dialog.getmProgressDialog().isShowing()){
			dialog.getmProgressDialog().dismiss();
		}
		pullToRefreshListView.onRefreshComplete();
	}
	
	/**
	 * start is an item offset, not a page number: with 40 items loaded, a refresh sends start=40
	 * and size=20.
	 */
	private void task(final int start){
		RequestParams params = new RequestParams();
		params.add("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		params.add("start", String.valueOf(start));
		params.add("size", "20");
		if(fromPage == 1){
			params.add("touid", String.valueOf(touid));
		}
		if(start == 0 && list.isEmpty()){
			dialog.getmProgressDialog().show();
		}
		BeiBeiRestClient.get(Constants.getMyQuns, params, new BaseJsonHttpResponseHandler<QunAttachment>() {

			@Override
			public void onFailure(int arg0, Header[] arg1, Throwable arg2,
					String arg3, QunAttachment arg4) {
				taskFinish();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2,
					QunAttachment arg3) {
				if(arg3 != null){
					if(arg3.getAttachment() != null && arg3.getAttachment().getMys() != null){
						// A first-page response replaces the cached entries; later pages append. A
						// response without groups leaves the list unchanged but still notifies and
						// finishes.
						if(start == 0){
							list.clear();
						}
						list.addAll(arg3.getAttachment().getMys());
					}
				}
				adapter.notifyDataSetChanged();
				taskFinish();
			}

			@Override
			protected QunAttachment parseResponse(String arg0, boolean arg1)
					throws Throwable {
				// The flag is the handler's failure indicator, so an error body is never parsed
				// and onFailure gets null.
				return arg1 ? null : QunAttachment.getQuns(arg0);
			}
		});
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// With 35 items shown, this requests start=35.
		task(list.size());
	}

	/**
	 * Returns the live list that the adapter displays, not a copy.
	 */
	public ArrayList<ChatGroupBean> getList() {
		return list;
	}
	
	/**
	 * Joins the file's lines without separators, parses them as a JSON array of groups and copies
	 * the entries into a new list; a missing file or a null or empty parse result gives an empty
	 * list.
	 */
	@SuppressWarnings("unchecked")
    private ArrayList<ChatGroupBean> read(String filename) {
        ArrayList<ChatGroupBean> msgs = new ArrayList<ChatGroupBean>();
        FileInputStream fis = null;
        try {
            fis = activity.openFileInput(filename);
            if (fis != null) {
                InputStreamReader inputReader = new InputStreamReader(fis);
                BufferedReader buffReader = new BufferedReader(inputReader);
                String line = "";
                StringBuilder textFile = new StringBuilder();

                while ((line = buffReader.readLine()) != null) {
                    textFile.append(line);
                }

                // The anonymous subclass keeps the generic element type so Gson builds
                // ChatGroupBean objects.
                Type collectionType = new TypeToken<ArrayList<ChatGroupBean>>() {
                }.getType();

                ArrayList<ChatGroupBean> list = new Gson().fromJson(textFile.toString(), collectionType);
                if (list != null && !list.isEmpty()) {
                    msgs.addAll(list);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream whether parsing succeeded or an IOException
            // was caught.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return msgs;
    }
}
