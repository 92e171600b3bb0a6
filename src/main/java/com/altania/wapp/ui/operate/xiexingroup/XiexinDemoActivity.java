/*
 * Demo screen that sends any chosen group KPI request to the server address from
 * SvrVarietyLocalData and shows the reply as indented text. Each clickN handler first resets the
 * shared params map through commonOperation. It then fills in domainId, the statisticTime string
 * captured in onResume and, in most handlers, the business list. Finally it records the request
 * type and passes everything, with mHandler, to GroupKpiProvider. mHandler matches a reply by
 * msg.what and object type and writes format() of its toString() into tvResult, or an error text.
 * tvUrl echoes the request suffix and parameters, and showUrl and ifExpand toggle parts of the
 * layout.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.BigScreenConstruction;
import com.altania.wapp.business.group.BigScreenEnvironment;
import com.altania.wapp.business.group.BigScreenLevelInfo;
import com.altania.wapp.business.group.BigScreenNextConstruction;
import com.altania.wapp.business.group.BigScreenNextPlanProductPower;
import com.altania.wapp.business.group.BigScreenNextPower;
import com.altania.wapp.business.group.BigScreenNextSocialCon;
import com.altania.wapp.business.group.BigScreenNextTicket;
import com.altania.wapp.business.group.BigScreenPPR;
import com.altania.wapp.business.group.BigScreenPlayTurn;
import com.altania.wapp.business.group.BigScreenPower;
import com.altania.wapp.business.group.BigScreenPowerCurve;
import com.altania.wapp.business.group.BigScreenPowerKpi;
import com.altania.wapp.business.group.BigScreenProductPower;
import com.altania.wapp.business.group.BigScreenScanInfo;
import com.altania.wapp.business.group.BigScreenSocialCon;
import com.altania.wapp.business.group.BigScreenStationClass;
import com.altania.wapp.business.group.BigScreenTicket;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MainTabLayoutActivity;

import java.util.HashMap;

public class XiexinDemoActivity extends Activity {
	private EditText etDomainId;
	private EditText etTicketType;
	/**
	 * Shared instance from GroupKpiProvider.getInstance(); every clickN sends its request through
	 * this object, passing mHandler so the reply can be posted back to this screen.
	 */
	private GroupKpiProvider kpiProvider;
	/**
	 * Re-read from etDomainId in commonOperation on each click, so an edited domain id is used by
	 * the very next request without reopening the screen.
	 */
	private String domainId;
	/**
	 * Group server address, read once in onCreate; a change made in SvrVarietyLocalData afterwards
	 * is not seen until the activity is created again.
	 */
	private String url;
	/**
	 * 统计时间，(ms)
	 */
	private long statisticTime;
	/**
	 * Text form of statisticTime after Utils.timeMobileToServer has converted it with the local
	 * time zone. Requests send only this string, so every request made between two resumes carries
	 * the same time.
	 */
	private String time;
	private TextView tvResult;
	private TextView tvUrl;
	private Button btShowUrl;
	/**
	 * Tracks whether tvUrl is shown. It starts false, so the first showUrl tap always makes tvUrl
	 * visible and turns the button green.
	 */
	private boolean showUrl = false;
	private LinearLayout llCanExpand;
	private Button btExpand;

	/**
	 * Reused by every request. commonOperation clears it first, so a key from an earlier request,
	 * such as ticketType from click17, never carries over into a later request of another type.
	 */
	HashMap<String, String> params = new HashMap<String, String>();

	// msg.what 为服务端返回的消息码，按返回对象类型显示格式化后的报文
	private Handler mHandler = new Handler() {
		// Each case pairs one message code with one reply class. If msg.obj is not that class,
		// nothing is written, and tvResult keeps the in-progress text set by commonOperation. When
		// the type matches, a return code other than ServerRet.OK shows the error text; otherwise
		// the object's toString() is passed through format() and displayed.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 2635:
				// The cast runs only after the instanceof test, so a reply object of another class
				// under this code cannot cause a ClassCastException.
				if (msg.obj instanceof BigScreenTicket) {
					BigScreenTicket obj = (BigScreenTicket) msg.obj;
					if (ServerRet.OK == obj.getRetCode()) {
						if (obj != null && obj.toString() != null) {
							tvResult.setText(format(obj.toString()));
						} else {
							tvResult.setText("没有报文返回");
						}
					} else {
						// Every non-OK return code produces the same fixed error text; the code
						// itself is not shown, so a caller cannot tell different failures apart
						// here.
						tvResult.setText("错误");
					}
				}
				break;

			case 2634:
				if (msg.obj instanceof BigScreenNextSocialCon) {
					BigScreenNextSocialCon obj = (BigScreenNextSocialCon) msg.obj;
					if (ServerRet.OK == obj.getRetCode()) {
						if (obj != null && obj.toString() != null) {
							tvResult.setText(format(obj.toString()));
						} else {
							tvResult.setText("没有报文返回");
						}
					} else {
						tvResult.setText("错误");
					}
				}
				break;

			case 2633:
				if (msg.obj instanceof BigScreenSocialCon) {
					BigScreenSocialCon obj = (BigScreenSocialCon) msg.obj;
					if (ServerRet.OK == obj.getRetCode()) {
						if (obj != null && obj.toString() != null) {
							tvResult.setText(format(obj.toString()));
						} else {
							tvResult.setText("没有报文返回");
						}
					} else {
						tvResult.setText("错误");
					}
				}
				break;
			case 2632:
				if (msg.obj instanceof BigScreenNextConstruction) {
					BigScreenNextConstruction obj = (BigScreenNextConstruction) msg.obj;
					if (ServerRet.OK == obj.getRetCode()) {
						if (obj != null && obj.toString() != null) {
							tvResult.setText(format(obj.toString()));
						} else {
							tvResult.setText("没有报文返回");
						}
					} else {
						tvResult.setText("错误");
					}
				}
				break;

			case 2631:
				if (msg.obj instanceof BigScreenConstruction) {
					BigScreenConstruction obj = (BigScreenConstruction) msg.obj;
					if (ServerRet.OK == obj.getRetCode()) {
						if (obj != null && obj.toString() != null) {
							tvResult.setText(format(obj.toString()));
						} else {
							tvResult.setText("没有报文返回");
						}
					} else {
						tvResult.setText("错误");
					}
				}
				break;

			case 2630:
				if (msg.obj instanceof BigScreenNextPlanProductPower) {
					BigScreenNextPlanProductPower obj = (BigScreenNextPlanProductPower) msg.obj;
					if (ServerRet.OK == obj.getRetCode()) {
						if (obj != null && obj.toString() != null) {
							tvResult.setText(format(obj.toString()));
						} else {
							tvResult.setText("没有报文返回");
						}
					} else {
						tvResult.setText("错误");
					}
				}
				break;

			case 2629:
				if (msg.obj instanceof BigScreenPowerKpi) {
					BigScreenPowerKpi obj = (BigScreenPowerKpi) msg.obj;
					if (ServerRet.OK == obj.getRetCode()) {
						if (obj != null && obj.toString() != null) {
							tvResult.setText(format(obj.toString()));
						} else {
							tvResult.setText("没有报文返回");
						}
					} else {
						tvResult.setText("错误");
					}
				}
				break;

			case 2628:
				if (msg.obj instanceof BigScreenNextPower) {
					BigScreenNextPower obj = (BigScreenNextPower) msg.obj;
					if (ServerRet.OK == obj.getRetCode()) {
						if (obj != null && obj.toString() != null) {
							tvResult.setText(format(obj.toString()));
						} else {
							tvResult.setText("没有报文返回");
						}
					} else {
						tvResult.setText("错误");
					}
				}
				break;

			case 2627:
				if (msg.obj instanceof BigScreenProductPower) {
					BigScreenProductPower obj = (BigScreenProductPower) msg.obj;
					if (ServerRet.OK == obj.getRetCode()) {
						if (obj != null && obj.toString() != null) {
							tvResult.setText(format(obj.toString()));
						} else {
							tvResult.setText("没有报文返回");
						}
					} else {
						tvResult.setText("错误");
					}
				}
				break;

			case 2626:
				if (msg.obj instanceof BigScreenLevelInfo) {
					BigScreenLevelInfo obj = (BigScreenLevelInfo) msg.obj;
					if (ServerRet.OK == obj.getRetCode()) {
						if (obj != null && obj.toString() != null) {
							tvResult.setText(format(obj.toString()));
						} else {
							tvResult.setText("没有报文返回");
						}
					} else {
						tvResult.setText("错误");
					}
				}
				break;

			case 2625:
				if (msg.obj instanceof BigScreenStationClass) {
					BigScreenStationClass obj = (BigScreenStationClass) msg.obj;
					if (ServerRet.OK == obj.getRetCode()) {
						if (obj != null && obj.toString() != null) {
							tvResult.setText(format(obj.toString()));
						} else {
							tvResult.setText("没有报文返回");
						}
					} else {
						tvResult.setText("错误");
					}
				}
				break;

			case 2624:
				if (msg.obj instanceof BigScreenEnvironment) {
					BigScreenEnvironment obj = (BigScreenEnvironment) msg.obj;
					if (ServerRet.OK == obj.getRetCode()) {
						if (obj != null && obj.toString() != null) {
							tvResult.setText(format(obj.toString()));
						} else {
							tvResult.setText("没有报文返回");
						}
					} else {
						tvResult.setText("错误");
					}
				}
				break;

			case 2623:
				if (msg.obj instanceof BigScreenPPR) {
					BigScreenPPR obj = (BigScreenPPR) msg.obj;
					if (ServerRet.OK == obj.getRetCode()) {
						if (obj != null && obj.toString() != null) {
							tvResult.setText(format(obj.toString()));
						} else {
							tvResult.setText("没有报文返回");
						}
					} else {
						tvResult.setText("错误");
					}
				}
				break;

			case 2622:
				if (msg.obj instanceof BigScreenPowerCurve) {
					BigScreenPowerCurve obj = (BigScreenPowerCurve) msg.obj;
					if (ServerRet.OK == obj.getRetCode()) {
						if (obj != null && obj.toString() != null) {
							tvResult.setText(format(obj.toString()));
						} else {
							tvResult.setText("没有报文返回");
						}
					} else {
						tvResult.setText("错误");
					}
				}
				break;

			case 2621:
				if (msg.obj instanceof BigScreenPower) {
					BigScreenPower obj = (BigScreenPower) msg.obj;
					if (ServerRet.OK == obj.getRetCode()) {
						if (obj != null && obj.toString() != null) {
							tvResult.setText(format(obj.toString()));
						} else {
							tvResult.setText("没有报文返回");
						}
					} else {
						tvResult.setText("错误");
					}
				}
				break;

			// Case order does not follow the code values; 2637, 2636 and 2620 come last. A switch
			// matches by value, so a new case can be added anywhere in the list.
			case 2637:
				if (msg.obj instanceof BigScreenPlayTurn) {
					BigScreenPlayTurn obj = (BigScreenPlayTurn) msg.obj;
					if (ServerRet.OK == obj.getRetCode()) {
						if (obj != null && obj.toString() != null) {
							tvResult.setText(format(obj.toString()));
						} else {
							tvResult.setText("没有报文返回");
						}
					} else {
						tvResult.setText("错误");
					}
				}
				break;
			case 2636:
				if (msg.obj instanceof BigScreenNextTicket) {
					BigScreenNextTicket obj = (BigScreenNextTicket) msg.obj;
					if (ServerRet.OK == obj.getRetCode()) {
						if (obj != null && obj.toString() != null) {
							tvResult.setText(format(obj.toString()));
						} else {
							tvResult.setText("没有报文返回");
						}
					} else {
						tvResult.setText("错误");
					}
				}
				break;
			case 2620:
				if (msg.obj instanceof BigScreenScanInfo) {
					BigScreenScanInfo obj = (BigScreenScanInfo) msg.obj;
					if (ServerRet.OK == obj.getRetCode()) {
						if (obj != null && obj.toString() != null) {
							tvResult.setText(format(obj.toString()));
						} else {
							tvResult.setText("没有报文返回");
						}
					} else {
						tvResult.setText("错误");
					}
				}
				break;
			// A code with no case, or one whose class does not match, is dropped without any
			// change to the screen.
			default:
				break;
			}
		};
	};
	/**
	 * Request type of the most recent click. It is set just before requestGroupKpi, and getUrl
	 * reuses it to build the tvUrl text.
	 */
	private GroupReqType mGroupReqType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiexin_demo);
		etDomainId = (EditText) findViewById(R.id.domainId);
		etTicketType = (EditText) findViewById(R.id.ticketType);
		kpiProvider = GroupKpiProvider.getInstance();
		tvResult = (TextView) findViewById(com.huadian.wind.R.id.tv_result);
		tvUrl = (TextView) findViewById(R.id.tvUrl);
		btShowUrl = (Button) findViewById(R.id.bt_ShowUrl);
		llCanExpand = (LinearLayout) findViewById(R.id.ll_canExpand);
		btExpand = (Button) findViewById(R.id.bt_Expand);
		// 得到 url
		url = SvrVarietyLocalData.getInstance().getGroupIP();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Taken on every resume, so coming back to this screen refreshes the time sent with
		// requests; between resumes the value stays fixed.
		statisticTime = System.currentTimeMillis();

		// Requests read only this converted string, never statisticTime itself; updating
		// statisticTime without also recomputing time would change nothing that is sent.
		time = String.valueOf(Utils.timeMobileToServer(statisticTime, LocalData.getInstance().getTimeZone()));
	}

	/**
	 * Must be the first call in every click handler. It empties params and refreshes domainId, and
	 * the puts that follow depend on both. It also replaces the old result with the in-progress
	 * text, so a stale reply is not mistaken for the new one.
	 */
	public void commonOperation() {
		params.clear();
		tvResult.setText("请求中...");
		domainId = etDomainId.getText().toString();
	}

	/** ************************** 比较通用的方法 ************************** */

	/**
	 * 域信息
	 */
	public void click1(View v) {
		commonOperation();
		params.put("domainId", domainId);
		params.put("statisticTime", time);
		mGroupReqType = GroupReqType.GROUP_GET_INFO;
		// The static business list is read at click time, so whatever value it holds at that
		// moment is the one sent.
		params.put("businessList", MainTabLayoutActivity.reqBusinessList);
		// A false return means the provider did not accept the request; only a toast is shown, and
		// tvResult keeps its in-progress text.
		boolean request = kpiProvider.requestGroupKpi(mGroupReqType, mHandler, url, params);
		// tvUrl is updated whether or not the request was accepted. The parameters appear in
		// HashMap iteration order, not in the order they were put.
		tvUrl.setText(getUrl(mGroupReqType) + " 参数:" + params.toString());
		if (!request) {
			Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 域发电主页
	 */

	public void click2(View v) {
		commonOperation();
		params.put("domainId", domainId);
		params.put("statisticTime", time);

		params.put("statisticTime", time);
		// GROUP_GET_PRODUCTPOWER is a different request type from GROUP_GET_PRODUCT_POWER, which
		// click9 uses; the two names differ only by an underscore.
		mGroupReqType = GroupReqType.GROUP_GET_PRODUCTPOWER;
		params.put("businessList", MainTabLayoutActivity.reqBusinessList);

		boolean request = kpiProvider.requestGroupKpi(mGroupReqType, mHandler, url, params);
		tvUrl.setText(getUrl(mGroupReqType) + " 参数:" + params.toString());
		if (!request) {
			Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * PPR
	 */
	public void click4(View v) {
		commonOperation();
		params.put("domainId", domainId);
		params.put("statisticTime", time);
		params.put("businessList", MainTabLayoutActivity.reqBusinessList);

		// The order of the puts and of choosing the type does not matter, because the map is only
		// read when requestGroupKpi is called.
		mGroupReqType = GroupReqType.GROUP_GET_PPR;
		boolean request = kpiProvider.requestGroupKpi(mGroupReqType, mHandler, url, params);
		tvUrl.setText(getUrl(mGroupReqType) + " 参数:" + params.toString());
		if (!request) {
			Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 环境和设备查询
	 */
	public void click5(View v) {
		commonOperation();
		params.put("domainId", domainId);
		params.put("statisticTime", time);
		params.put("businessList", MainTabLayoutActivity.reqBusinessList);

		mGroupReqType = GroupReqType.GROUP_GET_ENVIRONMENT;
		boolean request = kpiProvider.requestGroupKpi(mGroupReqType, mHandler, url, params);
		tvUrl.setText(getUrl(mGroupReqType) + " 参数:" + params.toString());
		if (!request) {
			Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 电站类型统计
	 */
	public void click6(View v) {
		commonOperation();
		params.put("domainId", domainId);
		params.put("statisticTime", time);
		params.put("businessList", MainTabLayoutActivity.reqBusinessList);

		mGroupReqType = GroupReqType.GROUP_GET_STATIONTYPESTAT;
		boolean request = kpiProvider.requestGroupKpi(mGroupReqType, mHandler, url, params);
		tvUrl.setText(getUrl(mGroupReqType) + " 参数:" + params.toString());
		if (!request) {
			Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 层级信息
	 */
	public void click7(View v) {
		commonOperation();
		params.put("domainId", domainId);
		params.put("statisticTime", time);
		params.put("businessList", MainTabLayoutActivity.reqBusinessList);

		// Same steps as the other handlers; only the request type differs.
		mGroupReqType = GroupReqType.GROUP_GET_LEVELINFO;
		boolean request = kpiProvider.requestGroupKpi(mGroupReqType, mHandler, url, params);
		tvUrl.setText(getUrl(mGroupReqType) + " 参数:" + params.toString());
		if (!request) {
			Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 发电量
	 */
	public void click9(View v) {
		commonOperation();
		params.put("domainId", domainId);
		params.put("statisticTime", time);
		params.put("businessList", MainTabLayoutActivity.reqBusinessList);

		mGroupReqType = GroupReqType.GROUP_GET_PRODUCT_POWER;
		boolean request = kpiProvider.requestGroupKpi(mGroupReqType, mHandler, url, params);
		tvUrl.setText(getUrl(mGroupReqType) + " 参数:" + params.toString());
		if (!request) {
			Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 大列表信息
	 */
	public void click10(View v) {
		commonOperation();
		params.put("domainId", domainId);
		params.put("statisticTime", time);
		params.put("businessList", MainTabLayoutActivity.reqBusinessList);

		// Same parameter set as click4; only GROUP_GET_LISTBEFOREDATA sets this request apart.
		mGroupReqType = GroupReqType.GROUP_GET_LISTBEFOREDATA;
		boolean request = kpiProvider.requestGroupKpi(mGroupReqType, mHandler, url, params);
		tvUrl.setText(getUrl(mGroupReqType) + " 参数:" + params.toString());
		if (!request) {
			Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 域功率
	 */
	public void click11(View v) {
		commonOperation();
		params.put("domainId", domainId);
		params.put("statisticTime", time);

		mGroupReqType = GroupReqType.GROUP_GET_POWER;
		params.put("businessList", MainTabLayoutActivity.reqBusinessList);

		boolean request = kpiProvider.requestGroupKpi(mGroupReqType, mHandler, url, params);
		tvUrl.setText(getUrl(mGroupReqType) + " 参数:" + params.toString());
		if (!request) {
			Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 发电计划
	 */

	public void click12(View v) {
		commonOperation();
		params.put("domainId", domainId);
		params.put("statisticTime", time);

		mGroupReqType = GroupReqType.GROUP_GET_PLANPRODUCTPOWER;
		params.put("businessList", MainTabLayoutActivity.reqBusinessList);

		boolean request = kpiProvider.requestGroupKpi(mGroupReqType, mHandler, url, params);
		tvUrl.setText(getUrl(mGroupReqType) + " 参数:" + params.toString());
		if (!request) {
			Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 建设电站
	 */
	public void click13(View v) {
		commonOperation();
		params.put("domainId", domainId);
		params.put("statisticTime", time);
		params.put("businessList", MainTabLayoutActivity.reqBusinessList);

		mGroupReqType = GroupReqType.GROUP_GET_CONSTRUCTIONSTATION;
		boolean request = kpiProvider.requestGroupKpi(mGroupReqType, mHandler, url, params);
		tvUrl.setText(getUrl(mGroupReqType) + " 参数:" + params.toString());
		if (!request) {
			Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 下一阶段建设电站
	 */
	public void click14(View v) {
		commonOperation();
		params.put("domainId", domainId);
		params.put("statisticTime", time);
		params.put("businessList", MainTabLayoutActivity.reqBusinessList);

		// The call is only wrapped over two lines; its arguments are the same as in the other
		// handlers.
		mGroupReqType = GroupReqType.GROUP_GET_NEXT_CONSTRUCTIONSTATION;
		boolean request = kpiProvider.requestGroupKpi(mGroupReqType, mHandler, url,
				params);
		tvUrl.setText(getUrl(mGroupReqType) + " 参数:" + params.toString());
		if (!request) {
			Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 社会贡献
	 */

	public void click15(View v) {
		commonOperation();
		params.put("domainId", domainId);
		params.put("statisticTime", time);
		params.put("businessList", MainTabLayoutActivity.reqBusinessList);

		mGroupReqType = GroupReqType.GROUP_GET_SOCIALCONTRIBUTION;
		boolean request = kpiProvider.requestGroupKpi(mGroupReqType, mHandler, url, params);
		tvUrl.setText(getUrl(mGroupReqType) + " 参数:" + params.toString());
		if (!request) {
			Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 下一阶段社会贡献
	 */
	public void click16(View v) {
		commonOperation();
		params.put("domainId", domainId);
		params.put("statisticTime", time);
		params.put("businessList", MainTabLayoutActivity.reqBusinessList);

		// The request type for this button is GROUP_GET_NEXT_SOCIALCONTRIBUTION_SUFFIX; getUrl
		// shows its suffix in tvUrl like any other type.
		mGroupReqType = GroupReqType.GROUP_GET_NEXT_SOCIALCONTRIBUTION_SUFFIX;
		boolean request = kpiProvider.requestGroupKpi(mGroupReqType, mHandler,
				url, params);
		tvUrl.setText(getUrl(mGroupReqType) + " 参数:" + params.toString());
		if (!request) {
			Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 工单详情，未填工单类型时使用 "-1"
	 */
	public void click17(View v) {
		commonOperation();
		String ticketType = etTicketType.getText().toString();
		// An empty field is sent as "-1" instead of an empty string. Any other text, including
		// only spaces, is sent exactly as typed, because equals("") matches only the empty string.
		if (ticketType.equals("")) {
			ticketType = "-1";
		}
		params.put("domainId", domainId);
		params.put("ticketType", ticketType);
		params.put("statisticTime", time);
		params.put("businessList", MainTabLayoutActivity.reqBusinessList);

		mGroupReqType = GroupReqType.GROUP_GET_TICKET;
		boolean request = kpiProvider.requestGroupKpi(mGroupReqType, mHandler, url, params);
		tvUrl.setText(getUrl(mGroupReqType) + " 参数:" + params.toString());
		if (!request) {
			Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 下一阶段工单详情
	 */
	public void click18(View v) {
		commonOperation();
		String ticketType = etTicketType.getText().toString();
		if (ticketType.equals("")) {
			ticketType = "-1";
		}
		// Unlike click17, no businessList is put here, so this request carries exactly three keys:
		// domainId, ticketType and statisticTime.
		params.put("domainId", domainId);
		params.put("ticketType", ticketType);
		params.put("statisticTime", time);

		mGroupReqType = GroupReqType.GROUP_GET_NEXTTICKET;
		boolean request = kpiProvider.requestGroupKpi(mGroupReqType, mHandler, url, params);
		tvUrl.setText(getUrl(mGroupReqType) + " 参数:" + params.toString());
		if (!request) {
			Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/** ************************** 比较通用的方法 ************************** */

	/**
	 * 功率曲线
	 */
	public void click3(View v) {
		commonOperation();
		params.put("domainId", domainId);
		params.put("statisticTime", time);
		params.put("businessList", MainTabLayoutActivity.reqBusinessList);

		// Uses the same three keys as most handlers; only the request type changes the reply.
		mGroupReqType = GroupReqType.GROUP_GET_POWER_CURVE;
		boolean request = kpiProvider.requestGroupKpi(mGroupReqType, mHandler, url, params);
		tvUrl.setText(getUrl(mGroupReqType) + " 参数:" + params.toString());
		if (!request) {
			Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 轮播信息
	 */
	public void click8(View v) {
		commonOperation();
		params.put("domainId", domainId);
		params.put("statisticTime", time);
		params.put("businessList", MainTabLayoutActivity.reqBusinessList);

		// Same three keys as most handlers, sent under GROUP_GET_PLAYTURN.
		mGroupReqType = GroupReqType.GROUP_GET_PLAYTURN;
		boolean request = kpiProvider.requestGroupKpi(mGroupReqType, mHandler, url, params);
		tvUrl.setText(getUrl(mGroupReqType) + " 参数:" + params.toString());
		if (!request) {
			Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 转换成可以美化的json字符串
	 * 
	 * @param json
	 */
	public static String format(String json) {
		// 创建StringBuffer实例
		StringBuffer buffer = new StringBuffer();
		// Current nesting depth. It is raised after each '[' or '{' and lowered before each ']' or
		// '}'. A stray closing bracket can push it below zero; getLevelStr then yields no indent.
		int sign = 0;
		// Worked example: {"a":1,"b":[2]} becomes six lines: "{", then one tab and "a":1 with a
		// comma, one tab and "b":[, two tabs and 2, one tab and ], and finally }. Characters are
		// handled one at a time, with no lookahead.
		for (int loc = 0; loc < json.length(); loc++) {
			char cha = json.charAt(loc);
			// 新行开头按当前层级缩进
			if (sign > 0 && '\n' == buffer.charAt(buffer.length() - 1)) {
				// buffer.charAt runs only when sign > 0, which needs a '[' or '{' to have been
				// appended already, so the buffer is never empty at this point.
				buffer.append(getLevelStr(sign));
			}
			switch (cha) {
			case ',':
				// 向StringBuffer实例中添加结尾带换行的逗号字符串
				buffer.append(cha + "\n");
				break;
			case '[':
			case '{':
				// 向StringBuffer实例中添加结尾带换行的"["、"{"字符串
				buffer.append(cha + "\n");
				// Depth rises after the bracket is written, so the bracket stays at the outer
				// indent and its contents go one tab deeper.
				sign++;
				break;
			case ']':
			case '}':
				// 向StringBuffer实例中添加换行的"]"、"}"字符串
				buffer.append("\n");
				// Depth drops before the closing indent is built, so a closing bracket lines up
				// with the line of its opening bracket. An empty pair {} gives "{", a line holding
				// one tab, then "}".
				sign--;
				buffer.append(getLevelStr(sign));
				buffer.append(cha);
				break;
			default:
				// 向StringBuffer实例中添加缓存Json字符串
				buffer.append(cha);
				break;
			}
		}
		// Empty input skips the loop and returns an empty string.
		return buffer.toString();
	}

	// 按层级生成缩进字符串
	private static String getLevelStr(int level) {
		// Appends one tab per level; zero or a negative level gives an empty string, because the
		// loop never runs.
		StringBuffer levelStr = new StringBuffer();
		for (int levelI = 0; levelI < level; levelI++) {
			levelStr.append("\t");
		}
		return levelStr.toString();
	}

	public void clear(View v) {
		// Only the result text is cleared; tvUrl keeps the last request's suffix and parameters.
		tvResult.setText("");
	}

	public String getUrl(GroupReqType type) {
		// Returns only the request type's suffix; the server address in url is not added, so tvUrl
		// shows a relative path.
		String urlSuffix = type.getSuffix();

		return urlSuffix;
	}

	public void showUrl(View v) {
		// The toggle follows the showUrl flag, not tvUrl's actual visibility, so the flag and the
		// view must always be changed together. Hidden uses the gray color resource; shown uses
		// green.
		if (showUrl) {
			showUrl = false;
			tvUrl.setVisibility(View.GONE);
			btShowUrl.setBackgroundColor(getResources().getColor(R.color.n_font_small_gray));
		} else {
			showUrl = true;
			tvUrl.setVisibility(View.VISIBLE);
			btShowUrl.setBackgroundColor(Color.GREEN);
		}

	}

	public void ifExpand(View v) {
		// Decides from the panel's current visibility rather than a flag, so it works from
		// whatever state the layout starts in. The button label is switched to match the new
		// state.
		if (llCanExpand.getVisibility() == View.VISIBLE) {
			llCanExpand.setVisibility(View.GONE);
			btExpand.setText("展开");
		} else {
			btExpand.setText("收起");
			llCanExpand.setVisibility(View.VISIBLE);
		}

	}
}
