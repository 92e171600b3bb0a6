/*
 * Collects and sends one step of a defect's workflow: a description, optionally a staff member
 * picked from a server-supplied list, a handling result and time, a fault type, and pictures from
 * the camera or gallery. onCreate reads the launch Intent's extras to choose between new-defect
 * mode and workflow mode and to decide which sections are visible. In new-defect mode Confirm
 * hands the entries back to the caller. In workflow mode requestCommit builds a parameter map from
 * defectType, the values extra and the operation extra, and sends it through DefectMgrImpl. Every
 * server reply arrives at mHandler, which routes it by message code to handlers that report the
 * fault type and picture state, may upload attachments, and then finish. CompressFile shrinks each
 * picture off the main thread and appends it to paths, the list the picture grid displays.
 */
package com.altania.wapp.ui.maintain.defects;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.defect.DefectReason;
import com.altania.wapp.business.defect.DefectReqType;
import com.altania.wapp.business.defect.DeviceTypeList;
import com.altania.wapp.business.defect.UploadAttachmentRet;
import com.altania.wapp.business.defect.UserList;
import com.altania.wapp.business.defect.bean.DefectCommitResult;
import com.altania.wapp.business.defect.bean.DefectHistoryList;
import com.altania.wapp.business.defect.bean.PickerBean;
import com.altania.wapp.business.defect.manager.DefectMgrImpl;
import com.altania.wapp.business.ticketmgr.bean.PlantWorker;
import com.altania.wapp.platform.language.LocaleZh;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.ImageFactory;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.platform.util.ZipCompressing;
import com.altania.wapp.platform.util.permissions.PermissionUtils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.SelectPicPopupWindow;
import com.altania.wapp.ui.maintain.defects.picker.worker.ImageBrowseActivity;
import com.altania.wapp.ui.maintain.defects.picker.worker.WorkerPickerActivity;
import com.altania.wapp.ui.maintain.patrol.ContainsEmojiEditText;
import com.altania.wapp.ui.maintain.patrol.PatrolPicAdapter;
import com.altania.wapp.ui.maintain.ticketmgr.UserListDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the listener for the result dialog (onSelect) and for both date-picker callbacks.
 * The date and time callbacks update chooseTime and tvTime in the same way.
 */
public class DefectCommitActivity extends Activity implements UserListDialog.OnSelectListener,
		DatePickerForDefects.OnDateFinish, DatePickerForDefects.OntimeFinish {
	private static final String TAG = "DefectCommitActivity";

	private TextView head_title;
	private Button commit;
	private ContainsEmojiEditText content;
	private ContainsEmojiEditText handleContent;
	/**
	 * Display name returned by WorkerPickerActivity. requestCommit turns it into a login name
	 * through workerList, so if no list has been loaded it maps to an empty string.
	 */
	private String chooseName;
	private ImageView back;
	private ImageView choose;
	/**
	 * Target the camera app writes its photo to. It is a FileProvider content URI from API 24 on
	 * and a plain file URI below that.
	 */
	private Uri mFileUri;
	/**
	 * Replaced by each successful user-list reply (message 1507). getUserLoginName and getUserName
	 * search it by display name and by login name.
	 */
	private List<PlantWorker> workerList = new ArrayList<PlantWorker>();
	private TextView person;
	private TextView tvResultLine;
	private TextView tvTimeLine;
	private TextView flawTypeLine;
	/**
	 * Overwritten in onCreate by the values extra, which can be null. requestCommit branches on
	 * "true", "false" and "back" for defect types 1 to 4, and calls equals on it there, so those
	 * types need the extra.
	 */
	private String operateValue = "not know";
	private LinearLayout llPersonContains;
	private LinearLayout llChooseContains;
	private LinearLayout llChooseResult;
	private LinearLayout flawTypeContainer;
	private LinearLayout llHandResultContains;
	private LinearLayout llHandTimeContais;
	private LinearLayout flawType;
	private LinearLayout imageContainer;
	private LinearLayout llChooseResultTime;
	private LinearLayout llHandContains;
	private TextView tvResult;
	private UserListDialog mResultDialog;
	private UserListDialog mUserListDialog;
	/**
	 * Id of the chosen handling result, set by onSelect. It starts as "1", the same id
	 * showOpeResultItem gives the fully-eliminated entry, and is sent as dealResult.
	 */
	private String chooseResult = "1";
	private PickerDialog defTypePickerDialog;
	private TextView flawTypeStr;
	private List<PickerBean> defTypeList;
	private List<PickerBean> deviceTypeList;
	private DefectMgrImpl defectMgr;
	private CustomProgressDialogManager mCustomProgressDialogManager;
	private Context mcontext;
	private TextView tvPersonChoose;
	private String defectStatus = "";
	private String ifJiaojie = "false";

	/**
	 * Path of the most recent camera or gallery picture; CompressFile reads it. It is also handed
	 * back to the caller on Back and on a new-defect Confirm, and it may start as null when the
	 * filePath extra is absent.
	 */
	private String mFilePath;
	/**
	 * Path of the latest compressed copy. upLoadAttachments sends it only when paths is empty.
	 */
	private String mCompressPicPath;
	private SelectPicPopupWindow popupWindow;
	private File mFile;
	private TextView tvTime;
	/**
	 * Handling time sent as dealTime. It is kept in a different format from the text tvTime shows,
	 * and it starts at the moment the activity object is built.
	 */
	private String chooseTime = LocaleZh.getFormatTimeMMMddyyyyHHmmss(System
			.currentTimeMillis());

	/**
	 * True while a picture is attached or still being compressed. It decides whether taps on
	 * mPicView open the picker or the viewer, and whether picHanle uploads anything.
	 */
	private boolean mHasPic = false;

	/**
	 * Workflow stage read from the defectType extra, -1 when absent. It selects the case in
	 * requestCommit and whether CAOGAO_START is used.
	 */
	private int defectType;

	/**
	 * Set only when the newDefect extra is true. Confirm then returns the entries instead of
	 * calling the server.
	 */
	private boolean isNew;

	/**
	 * Histories of the defects being processed; more than one in batch mode. Entry 0 decides the
	 * visible sections, and its dfId is used by picHanle.
	 */
	private List<DefectHistoryList.DefectHistory> mlist;
	/**
	 * Parsed server address used for picker lists and picture calls. Commit requests use a
	 * different address, see requestCommit.
	 */
	private String mUrl;
	private String mStationId;
	private String chooseUserName;
	private String mUserregistesite;

	private TextView resultNums;

	private TextView textNums;

	private ImageView mPicView;

	/**
	 * Paths of attached pictures. The same list object is given to PatrolPicAdapter, so each
	 * change here must be followed by notifyDataSetChanged. The grid's adding cell refuses to open
	 * the picker once it holds 15 entries.
	 */
	private ArrayList<String> paths = new ArrayList<>();

	private PatrolPicAdapter picAdapter;
	private GridView gvPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Wires views and listeners, then reads the launch extras to fix the mode and the visible
		// sections. Listeners are attached before the extras are read, but they can only fire
		// after onCreate returns, so fields set late such as mUrl are in place by then.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_defect_commit);
		// stationId is declared further down. It is used as the sId parameter and as a folder name
		// under the picture root.
		stationId = LocalData.getInstance().getStationId();
		mCustomProgressDialogManager = new CustomProgressDialogManager(this,
				false);
		mcontext = this;
		defectMgr = DefectMgrImpl.getInstance();

		// The gallery button starts request 5002 and the camera button starts 5001;
		// onActivityResult handles both codes.
		popupWindow = new SelectPicPopupWindow(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.bt_pop_album:
					popupWindow.dismiss();

					// 创建Intent，用于选择文件
					Intent intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, 5002);
					break;

				case R.id.bt_pop_camera:
					popupWindow.dismiss();
					Intent intentCamera = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// getFile also sets mFilePath to the new file's path. CompressFile reads that
					// path once the camera returns 5001.
					File img = getFile();
					// From API 24 on, passing a file URI to another app throws
					// FileUriExposedException, so a FileProvider URI is used instead.
					// getUriForFile throws IllegalArgumentException if no provider with this
					// authority is declared.
					if (Build.VERSION.SDK_INT >= 24) {
						mFileUri = FileProvider.getUriForFile(
								DefectCommitActivity.this,
								"com.altania.wapp.fileprovider", img);
					} else {
						mFileUri = Uri.fromFile(img);
					}
					intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
					startActivityForResult(intentCamera, 5001);
					break;

				default:
					break;
				}
			}
		});
		imageContainer = (LinearLayout) findViewById(R.id.ll_image_container);
		mPicView = (ImageView) findViewById(R.id.flaw_pic);
		// Single-picture view. With no picture it opens the gallery/camera popup after the
		// permission check; otherwise it opens the viewer on mFilePath. When the check fails the
		// popup stays closed here, and onRequestPermissionsResult shows it once the grant
		// succeeds.
		mPicView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					final View decorView = getWindow().getDecorView();
					imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
				}
				if (!mHasPic) {
					if (PermissionUtils.checkPermissions(
							DefectCommitActivity.this,
							PermissionUtils.cameraPermissions)) {
						popupWindow
								.showAtLocation(
										(View) DefectCommitActivity.this
												.findViewById(R.id.ll_container),
										Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				} else {
					ArrayList<String> photos = new ArrayList<>();
					photos.add("file://" + mFilePath);
					ImageBrowseActivity.startActivity(
							DefectCommitActivity.this, photos, 0);
				}
			}
		});
		// Long-press clears only the single-picture state. Pictures already in paths and in the
		// grid stay.
		mPicView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (mHasPic) {
					new AlertDialog.Builder(DefectCommitActivity.this)
							.setTitle(R.string.delete_picture)
							.setPositiveButton(
									getResources().getString(
											R.string.confirm),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											mPicView.setImageResource(R.drawable.gis_pic);
											// mFilePath is reset to the bare picture folder, so no
											// earlier picture's path is kept.
											mFilePath = Environment
													.getExternalStorageDirectory()
													.getPath()
													+ File.separator
													+ "FusionSolar"
													+ File.separator
													+ "Picture";
											mCompressPicPath = "";
											mHasPic = false;
										}
									})
							.setNegativeButton(R.string.cancel_defect, null)
							.show();
				}
				// Returning true consumes the long press, so no click follows it and the viewer
				// does not open.
				return true;
			}

		});

		flawTypeStr = (TextView) findViewById(R.id.tv_flaw_type);
		defTypePickerDialog = new PickerDialog(this, getResources().getString(
				R.string.select_fault_type), flawTypeStr);
		defTypePickerDialog.setCanceledOnTouchOutside(true);

		// Caller-supplied picture path; it may be null and stays in place until a new picture or a
		// deletion replaces it.
		mFilePath = getIntent().getStringExtra("filePath");
		llChooseContains = (LinearLayout) findViewById(R.id.ll_choose_contains);
		llChooseContains.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showUserPicker();
			}
		});
		tvResultLine = (TextView) findViewById(R.id.tv_result_line);
		tvTimeLine = (TextView) findViewById(R.id.tv_time_line);
		flawTypeLine = (TextView) findViewById(R.id.tv_flaw_type_line);
		llHandResultContains = (LinearLayout) findViewById(R.id.ll_hand_result_contains);
		llHandTimeContais = (LinearLayout) findViewById(R.id.ll_hand_time_contains);
		flawTypeContainer = (LinearLayout) findViewById(R.id.ll_flaw_type_contains);
		datePicker = new DatePickerForDefects(mcontext,
				DefectCommitActivity.this, true);
		datePicker.setmOnTimeFinish(this);
		tvPersonChoose = (TextView) findViewById(R.id.tv_person_choose);
		person = (TextView) findViewById(R.id.tv_person);
		content = (ContainsEmojiEditText) findViewById(R.id.tv_content);

		llHandContains = (LinearLayout) findViewById(R.id.ll_handle_content_contains);
		handleContent = (ContainsEmojiEditText) findViewById(R.id.tv_handle_content);
		// Only updates a character counter. Unlike content's watcher, it never enables or disables
		// Confirm.
		handleContent.addTextChangedListener(resultWatcher);

		commit = (Button) findViewById(R.id.bt_commit);

		content.addTextChangedListener(textWatcher);
		textNums = (TextView) findViewById(R.id.number_of_defect_text);
		resultNums = (TextView) findViewById(R.id.number_of_defect__result_text);

		head_title = (TextView) findViewById(com.huadian.wind.R.id.head_title);
		head_title.setText(getIntent().getStringExtra("title"));
		// The title extra is required: setPersonWithTile calls equals on it to choose the label of
		// the person row.
		setPersonWithTile(getIntent().getStringExtra("title"));

		tvResult = (TextView) findViewById(com.huadian.wind.R.id.tv_result);
		tvTime = (TextView) findViewById(com.huadian.wind.R.id.tv_time);
		// Shows the current time, matching the default chooseTime, until a date or time is picked.
		tvTime.setText(Utils.getFormatTimeYYMMDDHHmmss2(System
				.currentTimeMillis()));
		TextView tvSelectItem = (TextView) findViewById(com.huadian.wind.R.id.tv_select_item);
		tvSelectItem.setVisibility(View.GONE);

		llPersonContains = (LinearLayout) findViewById(R.id.ll_person_contains);
		back = (ImageView) findViewById(com.huadian.wind.R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back still carries both picture paths in its RESULT_CANCELED reply, so the
				// caller can keep the pictures.
				Intent intent = new Intent();
				intent.putExtra("path", mFilePath);
				intent.putExtra("compressPicPath", mCompressPicPath);
				setResult(RESULT_CANCELED, intent);

				finish();
			}
		});
		commit.setText(R.string.confirm);
		commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				// The checks run in order: a non-empty description first, then a person, but only
				// while the person row is visible.
				if (TextUtils.isEmpty(content.getText())) {
					Toast.makeText(DefectCommitActivity.this,
							R.string.fill_circulation_opinions, Toast.LENGTH_SHORT)
							.show();
					return;
				}

				if (llPersonContains.getVisibility() == View.VISIBLE
						&& TextUtils.isEmpty(person.getText())) {
					Toast.makeText(DefectCommitActivity.this, R.string.select_staff,
							Toast.LENGTH_SHORT).show();
					return;
				}

				// In new-defect mode the description and person are checked again. With the person
				// row hidden and no one picked, Confirm neither returns a result nor shows a
				// message.
				if (isNew) {
					Intent intent = new Intent();
					if (!TextUtils.isEmpty(content.getText())
							&& !TextUtils.isEmpty(person.getText())) {
						intent.putExtra("taskDesc", content.getText()
								.toString());
						intent.putExtra("userName",
								getUserLoginName(person.getText().toString()));
						intent.putExtra("mUserregistesite", mUserregistesite);
						intent.putExtra("path", mFilePath);
						intent.putExtra("compressPicPath", mCompressPicPath);
						// Copies paths into an array for the filePaths extra. initImageList reads
						// the same extra back into paths when the screen is opened again with it.
						String[] filePaths = new String[paths.size()];
						for (int i = 0; i < paths.size(); i++) {
							filePaths[i] = paths.get(i);
						}
						intent.putExtra("filePaths", filePaths);
						setResult(RESULT_OK, intent);

						finish();
					}

				} else {
					requestCommit();
				}

			}
		});

		// Confirm stays unclickable until textWatcher sees a non-empty description.
		commit.setClickable(false);
		choose = (ImageView) findViewById(R.id.iv_choose);

		// In workflow mode the mlist extra is required and must hold at least one history, because
		// entry 0 is read just below.
		if (getIntent().getBooleanExtra("newDefect", false)) {
			isNew = true;
		} else {
			InfoForCommit mInfo = (InfoForCommit) getIntent()
					.getSerializableExtra("mlist");
			mlist = mInfo.getHistories();

			if (getIntent().getBooleanExtra("isBatch", false)) {
				imageContainer.setVisibility(View.GONE);
			}

			defectType = getIntent().getIntExtra("defectType", -1);
			String operation = getIntent().getStringExtra("operation");
			// If the first defect is at the dutyPerson step, by state or by name, the handling
			// content, result, time and fault-type sections are shown. Batch mode keeps the
			// fault-type row hidden.
			if ("dutyPerson".equals(mlist.get(0).getProcInsState())
					|| "dutyPerson".equals(mlist.get(0).getProcInsName())) {
				// 处理内容
				llHandContains.setVisibility(View.VISIBLE);
				handleContent.setText(mlist.get(0).getDealContent());
				// 选择结果
				llHandResultContains.setVisibility(View.VISIBLE);
				if(!getIntent().getBooleanExtra("isBatch", false)){
					flawTypeContainer.setVisibility(View.VISIBLE);
					tvResultLine.setVisibility(View.VISIBLE);
				}
				// 处理时间
				llHandTimeContais.setVisibility(View.VISIBLE);
				tvTimeLine.setVisibility(View.VISIBLE);
				// 故障类型
				flawTypeLine.setVisibility(View.VISIBLE);

				// 交接的处理
				if (operation != null && operation.equals("1")) {
					// 处理内容
					llHandContains.setVisibility(View.GONE);
					handleContent.setText(mlist.get(0).getDealContent());
					// 选择结果
					llHandResultContains.setVisibility(View.GONE);
					flawTypeContainer.setVisibility(View.GONE);
					// 处理时间
					llHandTimeContais.setVisibility(View.GONE);
					tvResultLine.setVisibility(View.GONE);
					tvTimeLine.setVisibility(View.GONE);
					// 故障类型
					flawTypeLine.setVisibility(View.GONE);
				}
			}
		}

		// "false" and "back" hide the person row and all handling sections. Any other value hides
		// only the person row, for operation "2" or for defectType 4 with operation "3", and that
		// branch needs the operation extra to be non-null.
		operateValue = getIntent().getStringExtra("values");
		if (operateValue != null) {
			if (operateValue.equals("false") || operateValue.equals("back")) {
				llPersonContains.setVisibility(View.GONE);
				llHandContains.setVisibility(View.GONE);
				// 处理内容
				handleContent.setText(mlist.get(0).getDealContent());
				// 选择结果
				llHandResultContains.setVisibility(View.GONE);
				flawTypeContainer.setVisibility(View.GONE);
				// 处理时间
				llHandTimeContais.setVisibility(View.GONE);
				tvResultLine.setVisibility(View.GONE);
				tvTimeLine.setVisibility(View.GONE);
				// 故障类型
				flawTypeLine.setVisibility(View.GONE);
			} else {
				String operation = getIntent().getStringExtra("operation");
				if (operation.equals("2")) {
					llPersonContains.setVisibility(View.GONE);
				} else if (defectType == 4 && operation.equals("3")) {
					llPersonContains.setVisibility(View.GONE);
				}
			}
		}

		mUserListDialog = new UserListDialog(this, getResources().getString(
				R.string.employee_selection), person);

		mUserListDialog.setCanceledOnTouchOutside(false);

		// Result dialog bound to tvResult. showOpeResultItem fills it each time it opens, and
		// onSelect records the chosen id.
		mResultDialog = new UserListDialog(this, getResources().getString(
				R.string.processing_result_selection), tvResult);

		mResultDialog.setCanceledOnTouchOutside(true);

		llChooseResult = (LinearLayout) findViewById(R.id.ll_choose_result);
		llChooseResult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showOpeResultItem();
			}
		});

		flawType = (LinearLayout) findViewById(R.id.ll_choose_flaw_type);
		// Fault-type selection takes two round trips. It first requests device types (reply 1517);
		// showDefTypePicker then requests fault reasons for the caller's device type (reply 1518),
		// which fills and opens defTypePickerDialog.
		flawType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("sId", stationId);
				boolean sRet = defectMgr.requestDefectInfo(
						DefectReqType.DEVICE_TYPE, mHandler, mUrl, params);
				// A false return means the request was not sent, so no reply will come and a
				// message is shown instead.
				if (!sRet) {
					Toast.makeText(
							DefectCommitActivity.this,
							getResources().getString(
									R.string.obtaining_device_type_list_failed),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		if (getIntent().getBooleanExtra("isBatch", false)) {
			flawType.setVisibility(View.GONE);
		}
		llChooseResultTime = (LinearLayout) findViewById(R.id.ll_choose_result_time);
		llChooseResultTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				datePicker.show();
			}
		});

		// mUrl is assigned only here, after the click listeners that use it, which works because
		// those clicks cannot fire before onCreate returns.
		mUrl = com.altania.wapp.ui.common.Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp(
				"xmpp_kpi710_key"));
		mStationId = LocalData.getInstance().getStationId();
		defectStatus = getIntent().getStringExtra("defectStatus");
		ifJiaojie = getIntent().getStringExtra("ifJiaojie");

		// Runs last so paths and the grid get any pictures the caller passed in.
		initImageList();
	}

	/**
	 * Binds paths to the grid and preloads the filePaths extra. A non-empty array sets mHasPic, so
	 * a later picHanle will upload those files.
	 */
	private void initImageList() {
		picAdapter = new PatrolPicAdapter(this, paths, true);
		gvPic = (GridView) findViewById(com.huadian.wind.R.id.gv_pic);
		gvPic.setAdapter(picAdapter);
		gvPic.setOnItemClickListener(onItemClickListener);
		gvPic.setOnItemLongClickListener(onItemLongClickListener);
		String[] filePaths = getIntent().getStringArrayExtra("filePaths");
		if (filePaths != null && filePaths.length > 0) {
			mHasPic = true;
			for (String path : filePaths) {
				paths.add(path);
			}
			picAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * View type 1 opens the picture popup if fewer than 15 pictures are attached and the
	 * permission check passes. Every other type opens the viewer over all paths, starting at the
	 * tapped position.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			PatrolPicAdapter adapter = (PatrolPicAdapter) parent.getAdapter();

			final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm != null) {
				final View decorView = getWindow().getDecorView();
				imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
			}
			switch (adapter.getItemViewType(position)) {
			case 1:
				// 最多15张图片
				if (paths.size() >= 15) {
					Toast.makeText(DefectCommitActivity.this,
							R.string.patrol_images_max, Toast.LENGTH_SHORT).show();
					return;
				}
				if (PermissionUtils.checkPermissions(
						DefectCommitActivity.this,
						PermissionUtils.cameraPermissions)) {
					popupWindow
							.showAtLocation(
									(View) DefectCommitActivity.this
											.findViewById(R.id.ll_container),
									Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				break;
			default:
				ArrayList<String> photos = new ArrayList<>();
				for (String path : paths) {
					photos.add("file://" + path);
				}
				ImageBrowseActivity.startActivity(DefectCommitActivity.this,
						photos, position);
				break;
			}
		}
	};

	/**
	 * Only view type 0 offers deletion. Returning true consumes the long press for every type, so
	 * no click follows.
	 */
	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			PatrolPicAdapter adapter = (PatrolPicAdapter) parent.getAdapter();
			switch (adapter.getItemViewType(position)) {
			case 0:
				new AlertDialog.Builder(DefectCommitActivity.this)
						.setTitle(R.string.delete_picture)
						.setPositiveButton(
								getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										// position is captured as final, so the dialog removes the
										// entry that was long-pressed, by index into paths.
										paths.remove(position);
										// With the last picture gone there is nothing left to
										// upload, as when the single picture is removed.
										if (paths.isEmpty()) {
											mCompressPicPath = "";
											mHasPic = false;
										}
										picAdapter.notifyDataSetChanged();
									}
								}).setNegativeButton(R.string.cancel_defect, null)
						.show();
				break;
			default:
				break;
			}
			return true;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		Utils.umengOnResume(this);

		hideKeyboard();

		// 设置可获取焦点
		person.setFocusable(true);
		person.setFocusableInTouchMode(true);
		// 请求获取焦点
		person.requestFocus();
		person.requestFocusFromTouch();
	}

	private void hideKeyboard() {
		final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (null != imm) {
			final View decorView = getWindow().getDecorView();
			imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
		}
	}

	/**
	 * Builds and sends the workflow request. Ids are joined with commas and no trailing comma:
	 * three histories with dfIds a, b, c give "a,b,c", and procInsIds are joined the same way. The
	 * progress dialog is shown and counted up before sending and counted down on send failure or
	 * in mHandler.
	 */
	private void requestCommit() {
		String operation = getIntent().getStringExtra("operation");

		String dfIds = "";
		String procInsIds = "";
		for (int i = 0; i < mlist.size(); i++) {
			if (i == (mlist.size() - 1)) {
				dfIds += mlist.get(i).getDfId();
				procInsIds += mlist.get(i).getProcInsId();
			} else {
				dfIds += mlist.get(i).getDfId() + ",";
				procInsIds += mlist.get(i).getProcInsId() + ",";
			}
		}

		HashMap<String, String> params = new HashMap<String, String>();

		// Defaults that each case may overwrite or remove: batchProcInsIds starts as the dfId
		// list, assignee comes from chooseName, and keys is "isPass".
		params.put("batchProcInsIds", dfIds);
		params.put("assignee", getUserLoginName(chooseName));
		params.put("keys", "isPass");
		String taskOperation = "";

		// Each case picks a taskOperation code and adjusts params. A defectType outside 0 to 4,
		// such as the -1 default, leaves taskOperation empty and params at their defaults.
		switch (defectType) {
		case 0:
			params.put("batchSubmitIds", dfIds);
			taskOperation = String.valueOf(0);
			// Draft stage: code 0, raised to 1 when operation is "0"; batchSubmitIds carries the
			// dfId list.
			if ("0".equals(operation)) {
				taskOperation = String.valueOf(1);
			}
			break;
		case 1:
			params.put("batchProcInsIds", procInsIds);
			if (operateValue.equals("true")) {
				if ("0".equals(operation)) {
					taskOperation = String.valueOf(1);
					params.put("businessKey", dfIds);
					params.put("action", "executWrite");
				} else if ("1".equals(operation)) {
					// Operation "1" pattern, repeated in cases 2, 3 and 4: keys and
					// batchProcInsIds are dropped, and the dfId list is sent as both taskId and
					// businessKey with code 4.
					params.remove("keys");
					params.remove("batchProcInsIds");
					params.put("taskId", dfIds);
					params.put("businessKey", dfIds);
					taskOperation = String.valueOf(4);
				}
			}
			if (operateValue.equals("false")) {
				taskOperation = String.valueOf(5);
				// An empty assignee also stops assignType from being added further down.
				params.put("assignee", "");
				params.put("batchProcInsIds", procInsIds);
				params.put("businessKey", dfIds);
			}

			break;
		case 2:
			if (operateValue.equals("true") && "0".equals(operation)) {
				taskOperation = String.valueOf(2);
				params.put("batchSubmitIds", dfIds);
				params.put("batchProcInsIds", procInsIds);
				params.put("currentStep", "dutyMonitorExamine");
			} else if (operateValue.equals("true") && "1".equals(operation)) {
				params.remove("keys");
				params.remove("batchProcInsIds");
				params.put("taskId", dfIds);
				params.put("businessKey", dfIds);
				taskOperation = String.valueOf(4);
			} else if (operateValue.equals("back")) {
				// 交接并退回的处理
				params.remove("batchProcInsIds");
				params.remove("assignee");
				params.put("businessKey", dfIds);
				taskOperation = String.valueOf(0);
			} else {
				taskOperation = String.valueOf(6);
				params.put("assignee", "");
				params.put("batchProcInsIds", procInsIds);
				params.put("businessKey", dfIds);
			}

			break;
		case 3:
			if (operateValue.equals("true") && "0".equals(operation)) {
				// Operation "0" with values "true" sends the picked result, time and handling
				// content with code 3.
				taskOperation = String.valueOf(3);
				params.put("dealResult", chooseResult);
				params.put("dealTime", chooseTime);
				params.put("businessKey", dfIds);
				params.put("batchProcInsIds", procInsIds);
				params.put("dealContent", handleContent.getText().toString());
				params.put("action", "dutyPersonFault");
			} else if (!operateValue.equals("true")) {
				// 交接并退回的处理
				if (operateValue.equals("back")) {
					params.put("dealContent", handleContent.getText()
							.toString());
					params.put("businessKey", dfIds);
					taskOperation = String.valueOf(0);
				} else {
					taskOperation = String.valueOf(6);
					params.put("dealContent", handleContent.getText()
							.toString());
					params.put("batchProcInsIds", procInsIds);
					params.put("businessKey", dfIds);
					params.put("action", "dutyMonitorExamineFault");
				}
			} else if (operateValue.equals("true")) {
				if ("1".equals(operation)) {
					params.remove("keys");
					params.remove("batchProcInsIds");
					params.put("dealContent", handleContent.getText()
							.toString());
					params.put("taskId", dfIds);
					params.put("businessKey", dfIds);
					taskOperation = String.valueOf(4);
				} else if ("2".equals(operation)) {
					params.put("businessKey", dfIds);
					params.put("batchProcInsIds", procInsIds);
					params.put("dealResult", chooseResult);
					params.put("dealTime", chooseTime);
					params.put("dealContent", handleContent.getText()
							.toString());
					params.put("save", "true");
					params.put("taskDefKey", "dutyPerson");
				}
			}
			break;
		case 4:
			if (operateValue.equals("true")) {
				if ("1".equals(operation)) {
					params.remove("keys");
					params.remove("batchProcInsIds");
					params.put("taskId", dfIds);
					params.put("businessKey", dfIds);
					taskOperation = String.valueOf(4);

				} else if ("2".equals(operation)) {
					// Operation "2" in case 4 sends a fixed dealResult "0" and the current time
					// instead of the picked values, and an empty taskOperation.
					taskOperation = "";

					params.put("businessKey", dfIds);
					params.put("batchProcInsIds", procInsIds);
					params.put("dealResult", "0");
					params.put("dealTime", Utils
							.getFormatTimeYYMMDDHHmm(System
									.currentTimeMillis()));
					params.put("save", "true");
					params.put("taskDefKey", "dutyPerson");
				} else if ("3".equals(operation)) {
					taskOperation = String.valueOf(7);
					// Operation "3" sends this fixed task name unchanged, an empty assignee, and
					// code 7.
					params.put("taskName",
							"\u503c\u957f\u786e\u8ba4\u6d88\u7f3a");
					params.put("assignee", "");
					params.put("taskDefKey", "dutyMonitorConfirm");
					params.put("businessKey", dfIds);
					params.put("batchProcInsIds", procInsIds);
					params.put("action", "dutyMonitorConfirmFault");
				}

			} else if (operateValue.equals("back")) {
				taskOperation = String.valueOf(0);
				params.put("businessKey", dfIds);
			} else {
				taskOperation = String.valueOf(6);
				params.put("businessKey", dfIds);
				params.put("batchProcInsIds", procInsIds);
				params.put("action", "dutyMonitorExamineFault");
			}

			break;
		}

		// assignType is added only when assignee is still present and non-empty after the switch;
		// it is then the site returned by the worker picker.
		if (!TextUtils.isEmpty(params.get("assignee"))) {
			params.put("assignType", mUserregistesite);
		}

		params.put("values", operateValue);
		params.put("sId", LocalData.getInstance().getStationId());

		// The request carries a single task holding the description and the code chosen above.
		InfoForQuery query = new InfoForQuery();
		query.setTaskDesc(content.getText().toString());
		query.setTaskOperation(taskOperation);
		List<InfoForQuery> tasks = new ArrayList<InfoForQuery>();
		tasks.add(query);

		// Commit requests use this address rather than mUrl.
		String ipport = LocalData.getInstance().getXmppAppKpiIp("");
		mCustomProgressDialogManager.show();
		mCustomProgressDialogManager.plus();
		boolean sRet = false;
		// Request type precedence: defectType 0 always uses CAOGAO_START; otherwise operation "1"
		// means hand-over, then values "back" means reject, and anything else is a commit. Replies
		// are handled by handleCaogao, handleHandOver, handleReject or handleResult.
		if (defectType == 0) {
			sRet = defectMgr.requestDefectInfoWithObject2(
					DefectReqType.CAOGAO_START, mHandler, ipport, params,
					tasks);
		} else if ("1".equals(operation)) {
			sRet = defectMgr.requestDefectInfoWithObject2(
					DefectReqType.DEFECT_HAND_OVER, mHandler, ipport, params,
					tasks);
		} else if ("back".equals(operateValue)) {
			sRet = defectMgr.requestDefectInfoWithObject2(
					DefectReqType.DEFECT_REJECT, mHandler, ipport, params,
					tasks);
		} else {
			sRet = defectMgr.requestDefectInfoWithObject2(
					DefectReqType.DEFECT_COMMIT, mHandler, ipport, params,
					tasks);
		}

		// A false return means nothing was sent, so the progress count taken above is released
		// here.
		if (!sRet) {
			mCustomProgressDialogManager.decrease();
			Toast.makeText(DefectCommitActivity.this, R.string.submittal_failed,
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Two or more pictures are copied into a folder, zipped on a new thread, and uploaded from the
	 * zip callback. A single picture is sent directly, and with none the last compressed path is
	 * sent. Only the direct uploads pass dstPath. picHanle ignores the return value.
	 */
	private boolean upLoadAttachments(final String dfId) {
		String dstPath = ((Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) ? Environment
				.getExternalStorageDirectory().getAbsolutePath() : getCacheDir()
				.getAbsolutePath())
				+ File.separator
				+ "FusionSolar"
				+ File.separator
				+ "Picture"
				+ File.separator
				+ stationId
				+ File.separator + "DefectsCompressing" + File.separator;

		boolean bRet = false;
		if (paths.size() > 1) {
			String sourceZipPath = getDirZipPath();

			String fileZipName = File.separator + "Image";
			File sourceFile = new File(sourceZipPath + fileZipName);
			// Each zip name is the current time in milliseconds followed by "_img".
			String zipName = System.currentTimeMillis() + "_img";

			// Copies every path into the Image folder under the zip directory; that folder becomes
			// ZipCompressing's source.
			com.altania.wapp.ui.common.Utils.copyFilesToNewDir(paths,
					sourceFile.getAbsolutePath());

			final boolean[] result = { false };
			ZipCompressing compressing = new ZipCompressing(sourceZipPath,
					zipName, sourceFile, new ZipCompressing.OnZipOverListener() {

						@Override
						public void onZipFinish(String path) {
							result[0] = defectMgr.uploadAttachment(mHandler,
									mUrl, dfId, path, "");
						}

						@Override
						public void onZipFail() {

						}
					});
			// 启动线程开始执行
			new Thread(compressing).start();
			return result[0];
		} else if (paths.size() == 1) {
			bRet = defectMgr.uploadAttachment(mHandler, mUrl, dfId,
					paths.get(0), dstPath);
		} else {
			bRet = defectMgr.uploadAttachment(mHandler, mUrl, dfId,
					mCompressPicPath, dstPath);
		}
		return bRet;
	}

	/**
	 * Zip working directory. The root is external storage when it is mounted, otherwise the app's
	 * cache directory.
	 */
	private String getDirZipPath() {
		String dstPath = ((Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) ? Environment
				.getExternalStorageDirectory().getAbsolutePath() : getCacheDir()
				.getAbsolutePath())
				+ File.separator
				+ "FusionSolar"
				+ File.separator
				+ "Picture"
				+ File.separator
				+ "Defects"
				+ File.separator + "Zip";
		return dstPath;
	}

	/**
	 * Reports the fault-type id, falling back to "500000" when no type is picked or no list is
	 * loaded. It sends flag "1" when the uploadHasPic extra (default true) is set but no picture
	 * remains, otherwise "0". It then uploads only for a single, non-new defect that has a
	 * picture, and returns true only in that case.
	 */
	private boolean picHanle() {
		String id = null;

		// defTypeList is filled only by a successful 1518 reply, so without it no id lookup
		// happens.
		if (!TextUtils.isEmpty(flawTypeStr.getText()) && defTypeList != null) {
			id = getIdByName(flawTypeStr.getText().toString(), defTypeList);
		}

		if (getIntent().getBooleanExtra("uploadHasPic", true) && !mHasPic) {
			defectMgr.deleteDefectPic(mHandler, id == null ? "500000" : id,
					mUrl, mlist.get(0).getDfId(), "1");
		} else {
			defectMgr.deleteDefectPic(mHandler, id == null ? "500000" : id,
					mUrl, mlist.get(0).getDfId(), "0");
		}

		if (mlist.size() == 1 && !isNew) {
			String dfId = mlist.get(0).getDfId();
			if (dfId != null && mHasPic) {
				upLoadAttachments(dfId);
				return true;
			}
		}
		return false;
	}

	/**
	 * On success it runs picHanle and shows any server message. It finishes at once unless an
	 * upload started; in that case the 1515 reply finishes. On failure the screen stays open.
	 */
	private void handleResult(DefectCommitResult result) {
		if (result == null) {
			return;
		}
		if (result.getRetCode() == ServerRet.OK) {
			boolean hasPic = picHanle();
			Toast.makeText(DefectCommitActivity.this, R.string.operation_succeeded,
					Toast.LENGTH_SHORT).show();
			// Defect type 3 with values "true" and operation "0" sends a local broadcast with
			// status "end". Its stationIds extra carries the process instance ids.
			if (defectType == 3) {
				// 值班员处理
				String operation = getIntent().getStringExtra("operation");
				if (operateValue.equals("true") && "0".equals(operation)) {
					String[] ids = new String[mlist.size()];
					String[] workIds = new String[mlist.size()];

					for (int i = 0; i < mlist.size(); i++) {
						ids[i] = mlist.get(i).getDfId();
						workIds[i] = mlist.get(i).getProcInsId();
					}

					Intent intent = new Intent("defect_action_update_location");
					intent.putExtra("defectTaskIds", ids);
					intent.putExtra("stationIds", workIds);
					intent.putExtra("status", "end");
					LocalBroadcastManager.getInstance(DefectCommitActivity.this)
							.sendBroadcast(intent);
				}
			}

			if (!TextUtils.isEmpty(result.getMessage())) {
				Toast.makeText(DefectCommitActivity.this, result.getMessage(),
						Toast.LENGTH_SHORT).show();
			}

			if (!hasPic) {
				finish();
			}

		} else {
			Toast.makeText(DefectCommitActivity.this, R.string.operation_failed,
					Toast.LENGTH_SHORT).show();
			if (!TextUtils.isEmpty(result.getMessage())) {
				Toast.makeText(DefectCommitActivity.this, result.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Draft reply. It handles success like handleResult, minus the broadcast and the server
	 * message.
	 */
	private void handleCaogao(DefectCommitResult result) {
		if (result == null) {
			return;
		}

		if (result.getRetCode() == ServerRet.OK) {
			boolean hasPic = picHanle();

			Toast.makeText(DefectCommitActivity.this, R.string.operation_succeeded,
					Toast.LENGTH_SHORT).show();

			if (!hasPic) {
				finish();
			}
		} else {
			Toast.makeText(DefectCommitActivity.this, R.string.operation_failed,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Hand-over reply, handled the same way as a draft reply.
	 */
	private void handleHandOver(DefectCommitResult result) {
		if (result == null) {
			return;
		}

		if (result.getRetCode() == ServerRet.OK) {

			boolean hasPic = picHanle();
			Toast.makeText(DefectCommitActivity.this, R.string.operation_succeeded,
					Toast.LENGTH_SHORT).show();

			if (!hasPic) {
				finish();
			}

		} else {
			Toast.makeText(DefectCommitActivity.this, R.string.operation_failed,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reject reply, handled the same way as a draft reply.
	 */
	private void handleReject(DefectCommitResult result) {
		if (result == null) {
			return;
		}

		if (result.getRetCode() == ServerRet.OK) {
			boolean hasPic = picHanle();
			Toast.makeText(DefectCommitActivity.this, R.string.operation_succeeded,
					Toast.LENGTH_SHORT).show();

			if (!hasPic) {
				finish();
			}
		} else {
			Toast.makeText(DefectCommitActivity.this, R.string.operation_failed,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Requests the staff list. The 1507 reply opens WorkerPickerActivity, and its result comes
	 * back as request 2801.
	 */
	private void showUserPicker() {
		String type = "todoSubmit".equals(defectStatus) ? "write" : defectStatus;
		mCustomProgressDialogManager.show();
		mCustomProgressDialogManager.plus();
		boolean sRet = defectMgr.requestWorkers(mStationId, mHandler, mUrl,
				type, ifJiaojie, true);
		if (!sRet) {
			mCustomProgressDialogManager.decrease();
			Toast.makeText(DefectCommitActivity.this,
					R.string.personnel_list_obtaining_failed, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Called after device types load. It adds devType when deviceTypeList is set, matched by the
	 * deviceType extra. If no name matches, devType is put as null.
	 */
	private void showDefTypePicker() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sId", stationId);
		if (deviceTypeList != null) {
			String deviceName = getIntent().getStringExtra("deviceType");

			params.put("devType",
					getIdByName(deviceName, deviceTypeList));
		}

		boolean sRet = defectMgr.requestDefectInfo(DefectReqType.DEFECT_REASON,
				mHandler, mUrl, params);
		if (!sRet) {
			Toast.makeText(DefectCommitActivity.this,
					R.string.fault_type_list_failed, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns the id of the first entry whose name equals tvName exactly, or null for an empty
	 * name or no match. pickList must be non-null whenever tvName is non-empty.
	 */
	private String getIdByName(String tvName, List<PickerBean> pickList) {
		String id = null;
		if (!TextUtils.isEmpty(tvName)) {
			for (PickerBean bean : pickList) {
				if (bean.getName().equals(tvName)) {
					id = bean.getId();
					break;
				}
			}
		}
		return id;
	}

	/**
	 * Created on the main thread with the no-argument constructor, so it uses the main looper and
	 * every handler below runs on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// ACTION_DEFECTS_UPDATE is broadcast for every message, including failures and codes
			// this switch ignores.
			Intent intent = new Intent("ACTION_DEFECTS_UPDATE");
			sendBroadcast(intent);
			switch (msg.what) {
			case 1505:
				if (msg.obj instanceof DefectCommitResult) {
					// The progress count is released only when the reply has the expected type;
					// any other object leaves the dialog counted up.
					mCustomProgressDialogManager.decrease();
					DefectCommitResult result = (DefectCommitResult) msg.obj;
					handleResult(result);
				}
				break;

			case 1510:
				if (msg.obj instanceof DefectCommitResult) {
					mCustomProgressDialogManager.decrease();
					DefectCommitResult result = (DefectCommitResult) msg.obj;
					handleCaogao(result);
				}
				break;

			case 1511:
				if (msg.obj instanceof DefectCommitResult) {
					mCustomProgressDialogManager.decrease();
					DefectCommitResult result = (DefectCommitResult) msg.obj;
					handleHandOver(result);
				}
				break;

			case 1512:
				if (msg.obj instanceof DefectCommitResult) {
					mCustomProgressDialogManager.decrease();
					DefectCommitResult result = (DefectCommitResult) msg.obj;
					handleReject(result);
				}
				break;

			case 1518:
				if (msg.obj instanceof DefectReason) {
					DefectReason reason = (DefectReason) msg.obj;
					if (ServerRet.OK == reason.getRetCode()) {
						Log.i(TAG, "getDefectTypeList Success");
						// Kept so picHanle can map the picked fault-type name back to its id.
						defTypeList = reason.getReasonList();
						defTypePickerDialog.setData(defTypeList,
								flawTypeStr.getText().toString());
						defTypePickerDialog.show();
					} else {
						Toast.makeText(DefectCommitActivity.this,
								"网络状况不佳，暂时无法获取故障类型列表",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;

			case 1517:
				if (msg.obj instanceof DeviceTypeList) {
					DeviceTypeList devTypeList = (DeviceTypeList) msg.obj;
					if (ServerRet.OK == devTypeList.getRetCode()) {
						Log.i(TAG, "getDevTypeList Success");
						deviceTypeList = devTypeList.getDevTypeList();
						showDefTypePicker();
					} else {
						Toast.makeText(DefectCommitActivity.this,
								"网络状况不佳，暂时无法获取设备类型列表",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;

			case 1515:
				Log.i(TAG, "upLoadMessageReturn");
				if (msg.obj instanceof UploadAttachmentRet) {
					UploadAttachmentRet attachmentRet = (UploadAttachmentRet) msg.obj;
					if (ServerRet.OK == attachmentRet.getRetCode()) {
						if(mFile!=null){
							mFile.delete();
						}
						Log.i(TAG, "UploadAttachmentSuccess");
						Toast.makeText(DefectCommitActivity.this,
								R.string.attachment_images_uploaded, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(DefectCommitActivity.this,
								R.string.attachment_images_uploaded_failed, Toast.LENGTH_SHORT).show();
					}
				}
				// Finishes after an upload reply whatever its result or type, which ends the wait
				// picHanle started.
				finish();
				break;

			case 1507:
				if (msg.obj instanceof UserList) {
					mCustomProgressDialogManager.decrease();
					UserList serverRet = (UserList) msg.obj;
					if (ServerRet.OK == serverRet.getRetCode()) {
						workerList = serverRet.getUserList();
						Intent pickerIntent = new Intent();
						// selectName preselects the current person; it is null when no one has
						// been picked yet.
						pickerIntent.putExtra("workerList",
								(Serializable) workerList);
						pickerIntent.putExtra(
								"selectName",
								(TextUtils.isEmpty(person.getText())) ? null
										: person.getText().toString());
						pickerIntent.putExtra("mUserregistesite", mUserregistesite);
						pickerIntent.putExtra("title", getResources().getString(R.string.select_staff));
						pickerIntent.putExtra("userName", chooseUserName);
						pickerIntent.setClass(DefectCommitActivity.this,
								WorkerPickerActivity.class);
						startActivityForResult(pickerIntent, 2801);
					} else {
						Toast.makeText(DefectCommitActivity.this,
								"网络状况不佳，暂时无法获取人员列表", Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			default:
				break;
			}
		}

	};
	private String stationId;
	private DatePickerForDefects datePicker;

	/**
	 * Enables Confirm only while the description is non-empty and shows a counter. For example, 12
	 * characters show "(12/1000)". The 1000 is display text only; this watcher enforces no limit.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		private String nums;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				commit.setBackgroundResource(R.drawable.bg_defect_commit);
				commit.setClickable(true);
			} else {
				commit.setBackgroundResource(R.drawable.bg_asset_report_cancle);
				commit.setClickable(false);
			}

			nums = "(" + s.length() + "/" + "1000)";
			textNums.setText(nums);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Counter for the handling content only, in the same "(n/1000)" form.
	 */
	TextWatcher resultWatcher = new TextWatcher() {

		private String nums;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			nums = "(" + s.length() + "/" + "1000)";
			resultNums.setText(nums);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Operation "2" offers three results, ids "0", "1" and "2"; any other operation offers ids "1"
	 * and "2". The operation extra must be non-null.
	 */
	private void showOpeResultItem() {
		List<PlantWorker> mResult = new ArrayList<PlantWorker>();
		String operation = getIntent().getStringExtra("operation");
		if (operation.equals("2")) {
			mResult.add(new PlantWorker("0", getResources().getString(R.string.not_fully_eliminated),
					getResources().getString(R.string.not_fully_eliminated), null, null));
			mResult.add(new PlantWorker("1", getResources().getString(R.string.fully_eliminated),
					getResources().getString(R.string.fully_eliminated), null, null));
			mResult.add(new PlantWorker("2", getResources().getString(R.string.not_processed),
					getResources().getString(R.string.not_processed), null, null));
		} else {
			mResult.add(new PlantWorker("1", getResources().getString(R.string.fully_eliminated),
					getResources().getString(R.string.fully_eliminated), null, null));
			mResult.add(new PlantWorker("2", getResources().getString(R.string.not_processed),
					getResources().getString(R.string.not_processed), null, null));
		}

		// Sets this activity as the listener each time, so onSelect receives the picked entry's
		// id.
		mResultDialog.setListener(this);
		mResultDialog.setData(mResult, tvResult.getText().toString());
		mResultDialog.show();
	}

	@Override
	public void onSelect(String name, String id) {
		chooseResult = id;
	}

	@Override
	public void onDateListener(long time) {
		chooseTime = LocaleZh.getFormatTimeMMMddyyyyHHmmss(time);
		tvTime.setText(Utils.getFormatTimeYYMMDDHHmmss2(time));
	}

	@Override
	public void onTimeListener(long time) {
		chooseTime = LocaleZh.getFormatTimeMMMddyyyyHHmmss(time);
		tvTime.setText(Utils.getFormatTimeYYMMDDHHmmss2(time));
	}

	/**
	 * The person row's label depends on which localized title started the screen. The submit and
	 * review titles give one label, the exchange title another, and every other title a third.
	 */
	private void setPersonWithTile(String tile) {
		String stringTijiao = getResources().getString(R.string.defect_tijiao);
		String stringShenhe = getResources().getString(R.string.defect_submit);
		String stringExcharge = getResources()
				.getString(R.string.defect_exchange);
		if (tile.equals(stringTijiao) || tile.equals(stringShenhe)) {
			tvPersonChoose.setText(getResources().getString(R.string.defect_shenheren));
		} else if (tile.equals(stringExcharge)) {
			tvPersonChoose.setText(getResources().getString(R.string.defect_jiaojieren));
		} else {
			tvPersonChoose.setText(getResources().getString(R.string.defect_zhixingren));
		}
	}

	/**
	 * Returns the login name of the first worker whose display name matches, or an empty string
	 * when none matches or no list is loaded.
	 */
	private String getUserLoginName(String name) {
		String mname = "";
		if (workerList != null && workerList.size() != 0) {
			for (PlantWorker w : workerList) {
				if (w.getmName().equals(name)) {
					return w.getmUserName();
				}
			}
		}
		return mname;
	}
	
	private String getUserName(String userLoginName) {
		String mname = "";
		if (workerList != null && workerList.size() != 0) {
			for (PlantWorker w : workerList) {
				if (w.getmUserName().equals(userLoginName)) {
					return w.getmName();
				}
			}
		}
		return mname;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utils.umengOnPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2801 && resultCode == RESULT_OK && null != data) {
			chooseName = data.getStringExtra("selectName");
			chooseUserName = data.getStringExtra("mName");
			// Assignment site sent as assignType in requestCommit and returned to the caller in
			// new-defect mode.
			mUserregistesite = data.getStringExtra("mUserregistesite");
			person.setText(chooseName);
		} else if (requestCode == 5002 && resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();

			String[] projection = { MediaStore.Images.Media.DATA };

			// Asks the media provider for the file path column of the picked image.
			Cursor cursor = getContentResolver().query(selectedImage,
					projection, null, null, null);

			if (cursor != null) {
				// Reads the first row only. A cursor with no rows or no path adds no picture.
				String path = cursor.moveToFirst() ? cursor.getString(cursor
						.getColumnIndex(projection[0])) : null;
				if (path != null) {
					mFilePath = path;

					// CompressFile reads the mFilePath assigned just above. mHasPic is set before
					// compression ends, and onPostExecute corrects it if decoding fails.
					CompressFile compressFile = new CompressFile();
					compressFile.execute();

					Toast.makeText(DefectCommitActivity.this,
							R.string.wait_for_images_compressed, Toast.LENGTH_SHORT)
							.show();
					mHasPic = true;
				}
				cursor.close();
			} else {
				Log.i(TAG, "onActivityResult: cursor is null");
			}
		} else if (requestCode == 5001 && resultCode == RESULT_OK) {
			// mFilePath was already set by getFile before the camera started. data is not checked
			// here, because with EXTRA_OUTPUT the photo goes to that file.
			CompressFile compressFile = new CompressFile();
			compressFile.execute();
			Toast.makeText(DefectCommitActivity.this,
					R.string.wait_for_images_compressed, Toast.LENGTH_SHORT)
					.show();
			mHasPic = true;
		}
	}

	/**
	 * 创建文件目录如果没有
	 */
	private File getDirFile() {
		// The root is external storage when it is mounted, otherwise the app's cache directory,
		// the same choice as getDirZipPath.
		String dstPath = ((Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) ? Environment
				.getExternalStorageDirectory().getAbsolutePath() : getCacheDir()
				.getAbsolutePath())
				+ File.separator
				+ "FusionSolar"
				+ File.separator
				+ "Picture"
				+ File.separator
				+ "Defects";

		Log.i("create file is", dstPath);

		File dirFile = new File(dstPath);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		return dirFile;
	}

	/**
	 * 创建拍照的图片文件
	 */
	private File getFile() {
		// The camera file is named from the current time with a "_defect.jpg" suffix and placed in
		// the directory from getDirFile.
		String filePicName = Utils.getFormatTimeYYMMDDHHmmss2(System
				.currentTimeMillis())
				+ "_defect.jpg";
		File dstPath = getDirFile();
		File file = new File(dstPath, filePicName);
		mFilePath = file.getAbsolutePath();
		return file;
	}

	/**
	 * 压缩图片
	 */
	private class CompressFile extends AsyncTask<Object, Object, Boolean> {

		/**
		 * Holds the decoded, rotated and scaled picture between steps of doInBackground.
		 */
		private Bitmap mBitmap;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Object... params) {

			// Runs off the main thread. A file that cannot be decoded returns false before
			// anything is added to paths.
			File file = new File(mFilePath);
			mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

			int degree = Utils.getPictureDegree(file.getAbsolutePath());

			if (mBitmap == null) {
				return false;
			}

			if (degree != 0) {
				// Rotates by the picture's reported orientation so the saved copy is upright.
				mBitmap = Utils.rotaingPic(degree, mBitmap);
			}
			// Scales against 720 by 1080 before saving.
			mBitmap = ImageFactory.ratio(mBitmap, 720.0F, 1080.0F);

			String dstPath = File.separator + "Defects";

			mCompressPicPath = com.altania.wapp.ui.common.Utils.saveFile(mBitmap,
					Utils.getFormatTimeYYMMDDHHmmss3(System
							.currentTimeMillis()) + "_defect_compress.jpg",
					dstPath);//压缩图片
			// Only the compressed copy goes into paths, and onPostExecute then refreshes the grid.
			paths.add(mCompressPicPath);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			if (!aBoolean) {
				// On failure mHasPic stays true only if earlier pictures remain in paths.
				mHasPic = !paths.isEmpty();
				return;
			}
			// The 120 by 120 thumbnail comes from the original file, not the compressed copy.
			Bitmap bitmap = Utils.getImageThumbnail(mFilePath, 120, 120);
			mPicView.setImageBitmap(bitmap);
			picAdapter.notifyDataSetChanged();
			Toast.makeText(DefectCommitActivity.this,
					R.string.image_compression_succeeded, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		// PermissionUtils.REQUEST_CODE is the permission request code this screen handles. The
		// picture popup opens only when both the grant results and a fresh check pass.
		case PermissionUtils.REQUEST_CODE:
			if (PermissionUtils.verifyPermissions(grantResults)
					&& PermissionUtils.verifyPermissions(
							DefectCommitActivity.this,
							PermissionUtils.cameraPermissions)) {
				popupWindow
						.showAtLocation(
								(View) DefectCommitActivity.this
										.findViewById(R.id.ll_container),
								Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				PermissionUtils
						.showMissingPermissionDialog(DefectCommitActivity.this);
			}
			break;
		default:
			break;
		}
	}
}
