/*
 * Shows a user's recharge records and consume records as two paged lists on one screen, switched
 * by tapping the two tab layouts. Pages are fetched by async request tasks that report back
 * through onHttpRequestResult, which appends each page to RRDatas or CRDatas and refreshes the
 * matching adapter. Both lists share this activity as scroll listener, one item click listener and
 * one footer view, so isListView1 decides whose paging state each callback touches. The recharge
 * list is requested in onCreate, while the consume list is first requested only when its tab is
 * first shown. Scrolling to the footer and stopping loads the next page until the adapter holds
 * recordCount rows.
 */
package com.zenranex.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenranex.sdk.adapter.LJConsumeRecordAdapter;
import com.zenranex.sdk.adapter.LJRechargeRecordAdapter;
import com.zenranex.sdk.server.ConsumeRecod;
import com.zenranex.sdk.server.ConsumeRecordRequestTask;
import com.zenranex.sdk.server.ConsumeRecordRsq;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.server.RechargeRecod;
import com.zenranex.sdk.server.RechargeRecordRequestTask;
import com.zenranex.sdk.server.RechargeRecordRsq;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView列表
 */
public class LJRecordActivity extends LJBaseActivity implements
		HttpRequestResultListener, AbsListView.OnScrollListener {
	/**
	 * Page size sent with every request; page indexes start at 1, so page n covers rows (n-1)*20
	 * to n*20-1.
	 */
	public static final int PageSize = 20;
	public LinearLayout rechargeLayout, consumeLayout;
	public ListView rechargeList;
	public ListView consumeList;
	public View line01, line02;
	public LinearLayout mNoDataView;
	public LinearLayout mNoLayout;
	public LinearLayout mLoadLayout;
	public View loadMoreView;

	/**
	 * Both lists share onScroll, onScrollStateChanged and itemClickListener, so this flag set by
	 * showListView1/showListView2 picks which list's fields they read and write.
	 */
	public boolean isListView1 = true;
	public int list1VisibleItemCount;
	public int list1VisibleLastIndex = 0; // 最后的可视项索引
	/**
	 * Set before a page request and cleared when its response arrives, so repeated idle scroll
	 * events at the footer cannot send a second request for the same page.
	 */
	public boolean list1IsLoading = false;
	public LJRechargeRecordAdapter mRechargeAdapter;
	public int list1Pageindex = 1;
	/**
	 * While true, requests show the progress dialog and the next successful response creates the
	 * adapter instead of appending to an existing one.
	 */
	public boolean list1IsFirstReq = true;
	public List<RechargeRecod> RRDatas = new ArrayList<>();
	/**
	 * Total row count reported by the server; loading stops once the adapter count reaches it.
	 */
	public int list1RecordCount;


	public int list2VisibleItemCount;
	public int list2VisibleLastIndex = 0; // 最后的可视项索引
	public boolean list2IsLoading = false;
	public LJConsumeRecordAdapter mConsumeAdapter;
	public int list2Pageindex = 1;
	public boolean list2IsFirstReq = true;
	public List<ConsumeRecod> CRDatas = new ArrayList<>();
	public int list2RecordCount;
	
	/**
	 * Called once, on the first successful consume response; the adapter wraps CRDatas itself, so
	 * later addAll calls plus notifyDataSetChanged are enough to show new rows.
	 */
	public void initConsumeData() {
		mConsumeAdapter = new LJConsumeRecordAdapter(mAct, CRDatas);
		consumeList.setAdapter(mConsumeAdapter);
		consumeList.setOnScrollListener(this);
		consumeList.setOnItemClickListener(itemClickListener);
	}
	
	public void initRechargeData() {
		mRechargeAdapter = new LJRechargeRecordAdapter(mAct, RRDatas);
		rechargeList.setAdapter(mRechargeAdapter);
		rechargeList.setOnScrollListener(this);
		rechargeList.setOnItemClickListener(itemClickListener);
	}
	/**
	 * 初始化界面
	 */
	public void initUI() {
		initTopTitle();
		initTopListener();
		leftView.setText("充值记录");
		
		rechargeList = (ListView) findViewById(getResID("lj_recharge_listview",
				"id"));
		consumeList = (ListView) findViewById(getResID("lj_consume_listview",
				"id"));		
		rechargeLayout = (LinearLayout) findViewById(getResID(
				"lj_layout_recharge", "id"));
		rechargeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showListView1();
			}
		});
		consumeLayout = (LinearLayout) findViewById(getResID(
				"lj_layout_consume", "id"));
		consumeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showListView2();
			}
		});

		line01 = findViewById(getResID("lj_line1", "id"));
		line02 = findViewById(getResID("lj_line2", "id"));
		mNoDataView = (LinearLayout) findViewById(getResID("lj_msg_no", "id"));
		mNoDataView.setVisibility(View.GONE);
		loadMoreView = getLayoutInflater().inflate(getResID("zenranex_load_more", "layout"),
				null);
		mNoLayout = (LinearLayout) loadMoreView.findViewById(getResID("lj_no_data", "id"));
		mLoadLayout = (LinearLayout) loadMoreView.findViewById(getResID("lj_loading", "id"));
		mNoLayout.setVisibility(View.GONE);
		mLoadLayout.setVisibility(View.GONE);
		// The same footer view instance is added to both lists, so mNoLayout/mLoadLayout changes
		// show up under whichever list is visible.
		rechargeList.addFooterView(loadMoreView);
		consumeList.addFooterView(loadMoreView);
		
	}

	/**
	 * ListView1加载更多数据
	 */
	public void loadList1MoreData() {
		// With 45 records and PageSize 20, requests go for page 2 at count 20 and page 3 at count
		// 40, and stop once the count reaches 45.
		if (mRechargeAdapter.getCount() < list1RecordCount) {
			if (!list1IsLoading) {
				list1IsLoading = true;
				// Incremented before reqRecharge so the task asks for the next page rather than
				// the one already shown.
				list1Pageindex += 1;
				mNoLayout.setVisibility(View.GONE);
				mLoadLayout.setVisibility(View.VISIBLE);
				reqRecharge();
			}
		}
	}

	/**
	 * ListView2加载更多数据
	 */
	public void loadList2MoreData() {
		if (mConsumeAdapter.getCount() < list2RecordCount) {
			if (!list2IsLoading) {
				list2IsLoading = true;
				list2Pageindex += 1;
				mNoLayout.setVisibility(View.GONE);
				mLoadLayout.setVisibility(View.VISIBLE);
				reqConsume();
			}
		}
	}
   
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(isListView1) {				
				// The footer is added after the data rows, so a position equal to the data size is
				// the footer and opens nothing.
				if (RRDatas.size() != position) {
					Intent intent = new Intent(mAct, LJItemRecordDetailActivity.class);
					// record_way tells the detail activity which extra key holds the record: 1
					// with RechargeRecod, 0 with ConsumeRecod.
					intent.putExtra("record_way", 1);
					intent.putExtra("RechargeRecod", RRDatas.get(position));
					mAct.startActivity(intent);
				}
			}else {				
				if (CRDatas.size() != position) {
					Intent intent = new Intent(mAct, LJItemRecordDetailActivity.class);
					intent.putExtra("record_way", 0);
					intent.putExtra("ConsumeRecod", CRDatas.get(position));
					mAct.startActivity(intent);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_record_listview", "layout"));
		initUI();
		// list1IsFirstReq is still true here, so this first request also shows the progress
		// dialog.
		reqRecharge();
	}
	@Override
	public void onHttpRequestResult(Object result) {
		if(result instanceof RechargeRecordRsq) {
			RechargeRecordRsq rechargeRecordRsq=(RechargeRecordRsq)result;
			// Only code 1 fills the list. Other codes close the progress dialog and end the loading
			// state, and the list stays as it was.
			if(rechargeRecordRsq.code==1){				
				list1RecordCount=rechargeRecordRsq.recordCount;
				// The data must be added before showListView1, which picks between the list and
				// the no-data view by RRDatas size.
				if(list1IsFirstReq) {
					RRDatas.addAll(rechargeRecordRsq.datas);
					showListView1();
					initRechargeData();
					list1IsFirstReq=false;
					dismissProgressDialog();
				}else {
					RRDatas.addAll(rechargeRecordRsq.datas);
					// Hides the loading row and shows the no-more-data row once every record is
					// loaded.
					if (mRechargeAdapter.getCount() >= list1RecordCount) {
						mNoLayout.setVisibility(View.VISIBLE);
						mLoadLayout.setVisibility(View.GONE);
					}else {
						mNoLayout.setVisibility(View.GONE);
						mLoadLayout.setVisibility(View.VISIBLE);							
					}	
					mRechargeAdapter.notifyDataSetChanged();
					// Keeps the rows the user was looking at: last visible 24 with 10 visible
					// selects position 15, the first row visible before the append.
					rechargeList.setSelection(
							list1VisibleLastIndex - list1VisibleItemCount + 1); // 数据加载完后保持索引位置
					list1IsLoading = false;				
				}				
			}else {
				dismissProgressDialog();
				list1IsLoading = false;
			}
		}else if(result instanceof ConsumeRecordRsq) {
			ConsumeRecordRsq consumeRecordRsq=(ConsumeRecordRsq)result;
			if(consumeRecordRsq.code==1) {
				list2RecordCount=consumeRecordRsq.recordCount;
				// The flag is cleared before showListView2, otherwise showListView2 would see a
				// first request again and call reqConsume a second time.
				if(list2IsFirstReq) { 
					list2IsFirstReq=false;
					CRDatas.addAll(consumeRecordRsq.datas);
					showListView2();
					initConsumeData();
					dismissProgressDialog();
				}else {
					CRDatas.addAll(consumeRecordRsq.datas);
					if (mConsumeAdapter.getCount() >= list2RecordCount) {
						mNoLayout.setVisibility(View.VISIBLE);
						mLoadLayout.setVisibility(View.GONE);
					}else {
						mNoLayout.setVisibility(View.GONE);
						mLoadLayout.setVisibility(View.VISIBLE);							
					}
					mConsumeAdapter.notifyDataSetChanged();
					consumeList.setSelection(list2VisibleLastIndex
							- list2VisibleItemCount + 1); // 数据加载完后保持索引位置
					list2IsLoading = false;
				}
			}else {
				dismissProgressDialog();
				list2IsLoading = false;
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(isListView1){			
			list1VisibleItemCount = visibleItemCount;
			// First visible 12 and 9 visible gives last index 20, which onScrollStateChanged
			// compares with the footer position.
			list1VisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		}else {
			list2VisibleItemCount = visibleItemCount;
			list2VisibleLastIndex = firstVisibleItem + visibleItemCount - 1;	
		}		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(isListView1){
			int itemsLastIndex = mRechargeAdapter.getCount() - 1; // 数据集最后一项的索引
			// With 20 rows the data ends at 19 and the footer sits at 20; loading starts only when
			// scrolling stops with the footer as the last visible row.
			int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&&  list1VisibleLastIndex == lastIndex) {
				loadList1MoreData();
			}
		}else {
			int itemsLastIndex = mConsumeAdapter.getCount() - 1; // 数据集最后一项的索引
			int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&&  list2VisibleLastIndex == lastIndex) {
				loadList2MoreData();
			}
		}
		
	}

	public void reqRecharge() {
		 // The stored token, page size and current page index go to the task; this activity
		 // receives the response as its HttpRequestResultListener.
		 new RechargeRecordRequestTask(this).execute(getUserData("lj_token"), PageSize, list1Pageindex);
		 // Only the first page blocks with a dialog; later pages show the footer's loading row
		 // instead.
		 if(list1IsFirstReq) {			 
		    showProgressDialog();
		 }
	}

	public void reqConsume() {
		 new ConsumeRecordRequestTask(this).execute(getUserData("lj_token"), PageSize, list2Pageindex);
		 if(list2IsFirstReq) {			 
		    showProgressDialog();
		 }
	}
	
	public  void showListView1() {
		rechargeList.setVisibility(View.VISIBLE);
		line01.setVisibility(View.VISIBLE);
		consumeList.setVisibility(View.GONE);
		line02.setVisibility(View.INVISIBLE);	
		leftView.setText("充值记录");
		isListView1 = true;	
		// With no records the list is hidden and the no-data view shown, and the footer is hidden
		// too.
		if (RRDatas.size() > 0) {
			mNoDataView.setVisibility(View.GONE);
			loadMoreView.setVisibility(View.VISIBLE);
		}else {
			rechargeList.setVisibility(View.GONE);
			mNoDataView.setVisibility(View.VISIBLE);
			loadMoreView.setVisibility(View.GONE);
		}
	}

	public void showListView2() {
		rechargeList.setVisibility(View.GONE);
		line01.setVisibility(View.INVISIBLE);
		consumeList.setVisibility(View.VISIBLE);
		line02.setVisibility(View.VISIBLE);	
		leftView.setText("购买记录");
		isListView1 = false;
		
		// The first visit to the consume tab fetches page 1; the response calls this method again
		// with the flag cleared, which then takes the else branch to choose list or no-data view.
		if(list2IsFirstReq) {
			reqConsume();
		}else {			
			if (CRDatas.size() > 0) {
				mNoDataView.setVisibility(View.GONE);
				loadMoreView.setVisibility(View.VISIBLE);
			}else {
				consumeList.setVisibility(View.GONE);
				mNoDataView.setVisibility(View.VISIBLE);
				loadMoreView.setVisibility(View.GONE);
			}
		}
	}

}
