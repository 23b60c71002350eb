/*
 * Lets a teacher set up to three subjects, each made of a school stage, a subject or custom
 * subject name, and a price, and hands them back to the calling screen as JSON. setContentLayout
 * loads the stored teaching-info record, creating an empty one if none exists, and builds a
 * two-column popup. initWidgets then fills the three rows from the JSON saved in that record. Each
 * select button stores its row number in index before opening the popup, and both list click
 * handlers write into subjectList and subjects at that index. The finish button runs toJson, which
 * checks the rows, writes the JSON back to the record and returns it for the result intent.
 */
package com.zalneren.eshiwuyou.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.adapter.SubjectListAdapter;
import com.zalneren.eshiwuyou.bean.Subject;
import com.zalneren.eshiwuyou.bean.TeacherTeachinfo;
import com.zalneren.eshiwuyou.dao.SubjectDao;
import com.zalneren.eshiwuyou.dao.TeacherTeachinfoDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.zalneren.eshiwuyou.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家教服务
 */
public class EditSubjectActivity extends BaseActivity implements OnClickListener{
	/**
	 * Price inputs for rows 0, 1 and 2; toJson reads them by position into its price array.
	 */
	private EditText 		et_price1;
	private EditText 		et_price2;
	private EditText 		et_price3;
	private Button		    btn_selectsub1;
	private Button 			btn_selectsub2;
	private Button 			btn_selectsub3;
	private TextView 		tv_subject1;
	private TextView 		tv_subject2;
	private TextView 		tv_subject3;
	/**
	 * Custom-name inputs, shown in place of the matching tv_subject label when the row's subject
	 * is "其他".
	 */
	private EditText      	et_sub1;
	private EditText      	et_sub2;
	private EditText      	et_sub3;
	/**
	 * tvList and etList are indexed 0 to 2 like the rows, so the popup handlers can reach a row's
	 * label and input through index.
	 */
	private List<TextView>  tvList;
	private List<EditText>  etList;
	
	private Button    		btn_toteacher_next;
	private ImageButton   	btn_toteacher_back;
	private TextView		tv_toteacher_title;
	private LinearLayout 	ll_popbg;
	
	private int 			screenHeight;
	private PopupWindow 	subPop;
	/**
	 * Row (0 to 2) the open popup is editing; set in onClick only when the popup opens.
	 */
	private int      		index;
	/**
	 * Stage name picked in the popup's left column; it selects which subjects the right column
	 * lists.
	 */
	private String     		cur_Schoolstage;
	
	 /**科目*/ 
	private SubjectDao      subjectDao  = new SubjectDao(DatabaseHelper.getDatabaseHelper().getSubjectDao());
	/**
	 * Last subject picked in the right column; setSubject does nothing while it is null.
	 */
	private Subject	        subject1 ;
	/**
	 * Display name per row, joined with spaces into the "subjects" result extra; a slot stays null
	 * until a saved entry or a pick fills it.
	 */
	private String[]        subjects 	= new String[3];
	/**
	 * Adapter 1 lists the stages with "无" first; adapter 2 lists the subjects of the chosen stage.
	 */
	private SubjectListAdapter subjectListAdapter1;
	private SubjectListAdapter subjectListAdapter2;
	private TeacherTeachinfo  teach_info;
	private List<Subject>     subjectList = new ArrayList<Subject>(); //用户选择的科目年级
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_edit_subject);
		/**
		 * 数据库操作
		 */
		TeacherTeachinfoDao dao    = new TeacherTeachinfoDao(DatabaseHelper.getDatabaseHelper().getTeacherTeachinfoDao());
		SubjectDao subjectDao      = new SubjectDao(DatabaseHelper.getDatabaseHelper().getSubjectDao());
		// Fetches the subject catalogue when the local subject table returns null.
		if(subjectDao.getAll() == null){//同步科目数据
			EjiajiaoUtils.getSubjectList();
		}
		// The record must exist, because toJson stores its result through teach_info.
		teach_info=dao.getTeacherTeachinfo();
		if(teach_info == null){//没有数据创建空数据，用来保存修改数据
			System.out.println("..............");
			teach_info = new TeacherTeachinfo();
			teach_info.setSession_id(UserUtils.getInstance().getSessionId());
			dao.add(teach_info);
		}
		initSubjectPop();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight      = dm.heightPixels;
	}
	
	@Override
	public void findViewById() {
		tv_toteacher_title  = (TextView) findViewById(R.id.tv_toteacher_title);
		tv_toteacher_title.setText("科目设置");
		
		btn_toteacher_next     = (Button) findViewById(R.id.btn_toteacher_next);
		btn_toteacher_next.setText("完成");
		btn_toteacher_next.setOnClickListener(this);
		btn_toteacher_back     = (ImageButton) findViewById(R.id.btn_toteacher_back);
		btn_toteacher_back.setOnClickListener(this);
		
		btn_selectsub1 = (Button)findViewById(R.id.btn_selectsub1);
		btn_selectsub2 = (Button)findViewById(R.id.btn_selectsub2);
		btn_selectsub3 = (Button)findViewById(R.id.btn_selectsub3);
		btn_selectsub1.setOnClickListener(this);
		btn_selectsub2.setOnClickListener(this);
		btn_selectsub3.setOnClickListener(this);
		
		et_price1 = (EditText)findViewById(R.id.et_price1);
		et_price2 = (EditText)findViewById(R.id.et_price2);
		et_price3 = (EditText)findViewById(R.id.et_price3);
		et_sub1   = (EditText)findViewById(R.id.et_sub1);
		et_sub2   = (EditText)findViewById(R.id.et_sub2);
		et_sub3   = (EditText)findViewById(R.id.et_sub3);
		tv_subject1 = (TextView)findViewById(R.id.tv_subject1);
		tv_subject2 = (TextView)findViewById(R.id.tv_subject2);
		tv_subject3 = (TextView)findViewById(R.id.tv_subject3);

	}

	@Override
	public void initWidgets() {
		etList  = new ArrayList<EditText>();
		etList.add(et_sub1);
		etList.add(et_sub2);
		etList.add(et_sub3);
		
		tvList  = new ArrayList<TextView>();
		tvList.add(tv_subject1);
		tvList.add(tv_subject2);
		tvList.add(tv_subject3);
		
		List<Subject> subjects =getSubjects();
		subjectList.addAll(subjects);
		Log.i("teacherMine", "subjectList.size() = "+subjectList.size()+",subjects size = "+subjects.size());
		// Pads subjectList to three entries so index 0 to 2 is valid in the popup handlers and
		// toJson; for example, two saved subjects get one blank Subject appended.
		for(int i=subjectList.size(); i<3; i++){
			Subject sbj = new Subject();	
			subjectList.add(sbj);
		}
		
		// Only the first three saved entries fill the on-screen rows, each with its display name
		// and price.
		if(subjects!=null){
			int size=subjects.size();
			if(size>0){
				tv_subject1.setText(getSub(subjects.get(0)));
				this.subjects[0] = getSub(subjects.get(0));
				et_price1.setText(subjects.get(0).getPrice());
			}
			if(size>1){
				tv_subject2.setText(getSub(subjects.get(1)));
				this.subjects[1] = getSub(subjects.get(1));
				et_price2.setText(subjects.get(1).getPrice());
			}
			if(size>2){
				tv_subject3.setText(getSub(subjects.get(2)));
				this.subjects[2] = getSub(subjects.get(2));
				et_price3.setText(subjects.get(2).getPrice());
			}
		}
	}
	
	/**
	 * Returns the custom name for "其他" entries, otherwise the subject name; the subject must be
	 * non-null, since equals is called on it.
	 */
	private String getSub(Subject sub){
		String name;
		if(sub.getSubject().equals("其他")){
			name =sub.getSubject_other();
		}else{
			name=sub.getSubject();
		}
		return name;
	}
	
	/**
	 * Reads the record's subject JSON into Subject objects. Each element needs all four keys; a
	 * missing key throws JSONException, which the outer catch logs, and the entries parsed before
	 * it are returned. An absent or empty field gives an empty list.
	 */
	private List<Subject> getSubjects(){
		List<Subject> subjects  = new ArrayList<Subject>();
		try {
			//初始化界面
			TeacherTeachinfoDao dao = new TeacherTeachinfoDao(DatabaseHelper.getDatabaseHelper().getTeacherTeachinfoDao());
			TeacherTeachinfo teach_info = dao.getTeacherTeachinfo();
			if(teach_info != null && teach_info.getSubject()!= null && !teach_info.getSubject().equals("")){
				// 保存的数据可能是 {"subject":[...]} 或直接是数组
				JSONArray jsonArray=null;
				try {
					JSONObject json  = new JSONObject(teach_info.getSubject());
					jsonArray		  = json.getJSONArray("subject");
					Log.i("teacherMine", "************+"+jsonArray.toString());
				} catch (Exception e) {
					jsonArray		  = new JSONArray(teach_info.getSubject());
					Log.i("teacherMine", "************+"+jsonArray.toString());
				}
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Subject sub = new Subject();
					sub.setSchoolstage(jsonObject.getString("schoolstage"));
					sub.setSubject(jsonObject.getString("subject"));
					sub.setPrice(jsonObject.getString("price"));
					sub.setSubject_other(jsonObject.getString("subject_other"));
					Log.i("teacherMine", "subject = "+sub.toString());
					subjects.add(sub);
				}
				return subjects;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return subjects;
	}


	/** 初始化 Subject POP */
	@SuppressLint("InflateParams")
	private void initSubjectPop() {
		// The popup fills the screen and takes focus; ll_popbg is its background, and a tap on it
		// dismisses the popup through onClick.
		View subView  = getLayoutInflater().inflate(R.layout.view_subject_pop, null);
		subPop= new PopupWindow(subView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		subPop.setBackgroundDrawable(getResources().getDrawable(R.color.pop_trans)); 
		subPop.setFocusable(true);
		subPop.setOutsideTouchable(true);
		
		ll_popbg     = (LinearLayout) subView.findViewById(R.id.ll_popbg);
		ll_popbg.setOnClickListener(this);
		
		ListView listView1 = (ListView) subView.findViewById(R.id.lv_sub1);
		ListView listView2 = (ListView) subView.findViewById(R.id.lv_sub2);
		// 数据适配器;
		subjectListAdapter1 = new SubjectListAdapter(this);
		//获取学段信息
		subjectListAdapter1.updateData(getSchoolStageData());
		listView1.setAdapter(subjectListAdapter1);
		listView1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		subjectListAdapter1.setIsSub(false);
		
		subjectListAdapter2 = new SubjectListAdapter(this);
		listView2.setAdapter(subjectListAdapter2);
		subjectListAdapter2.setIsSub(true);
		
		// A stage click records the stage on the row being edited, then reloads the right column
		// with that stage's subjects.
		listView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {					
				// 修改背景颜色
				Subject subject = subjectListAdapter1.getSubject().get(position);
				cur_Schoolstage = subject.getSubject();
				subjectListAdapter1.setSelectItem(position);
				subjectListAdapter1.notifyDataSetInvalidated();
				
				//记录此次选择的学段
				subjectList.get(index).setSchoolstage(cur_Schoolstage);
				view.setPressed(true);
				
				// Picking "无" clears the row's label, price and display name and closes the popup.
				// Its stage stays "无", so toJson leaves the row out.
				if(cur_Schoolstage =="无"){
					switch(index){
					case 0:
						tv_subject1.setText("请选择科目");
						et_price1.setText("");
						break;
					case 1:
						tv_subject2.setText("请选择科目");
						et_price2.setText("");
						break;
					case 2:
						tv_subject3.setText("请选择科目");
						et_price3.setText("");
						break;
					}
					subPop.dismiss();
					cur_Schoolstage = "";
					EditSubjectActivity.this.subjects[index] = "";
				}
				// Clears the right column's highlight, because its contents are replaced below.
				subjectListAdapter2.setSelectItem(-1);
				List<Subject> subjects  = subjectDao.getSubgectsByStageName(cur_Schoolstage);
				Subject other = null;
				for(Subject st:subjects){
					Log.i("subjectlist", "subject = === = = "+st.toString());
					if(st!=null && st.getSubject() !=null && st.getSubject().trim().equals("其他")){
						other =st;
						break;
					}
				}
				// Moves the "其他" entry to the end of the list, so the custom option always shows
				// last.
				if(other!=null){
					subjects.remove(other);
					subjects.add(other);
				}
				subjectListAdapter2.updateData(subjects); // 显示所有的子名称
			}
		});
		
		// A subject click fills the row being edited and closes the popup.
		listView2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {		
				subject1 =  subjectListAdapter2.getSubject().get(position);
				subjectListAdapter2.setSelectItem(position);
				subjectListAdapter2.notifyDataSetInvalidated();
				
				// A row that is neither saved nor picked keeps null here, so the joined summary
				// built in onClick shows "null" for that slot.
				subjects[index] = subject1.getSubject();
				System.out.println("***************" + subject1.getSubject()+"***************");
				// For a named subject, the label is shown and the custom input hidden. "其他" or a
				// null name shows the custom input instead, for typing a name.
				if(subject1.getSubject()!=null && !subject1.getSubject().equals("其他")){
					goneOrVisible(tvList.get(index),etList.get(index));
					setSubject(subject1);
				}else{
					selectSub(index);
				}
				subjectList.get(index).setSubject(subject1.getSubject());
				//将其他字段设为空
				subjectList.get(index).setSubject_other("");
				subPop.dismiss(); 
			}
		});
		subPop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		
	}
	
	/**
	 * Writes the subject's name into the label of row index; a null name leaves the label
	 * unchanged.
	 */
	private void setSubject(Subject s){
		if(subject1 != null){
			if(index==0 && s.getSubject()!=null){
				tv_subject1.setText(s.getSubject());
			}else if(index==1 && s.getSubject()!=null){
				tv_subject2.setText(s.getSubject());
			}else if(index==2 && s.getSubject()!=null){
				tv_subject3.setText(s.getSubject());
			}
		}
	}
	
	/**
	 * Shows the first view and hides the second; callers swap label and input by argument order.
	 */
	private void goneOrVisible(View visibleView,View goneView){
		visibleView.setVisibility(View.VISIBLE);
		goneView.setVisibility(View.GONE);
	}
	
	/**
	 * Swaps the label of row flag for its custom-name input; a flag outside 0 to 2 does nothing.
	 */
	private void selectSub(int flag){
		if(flag==0){
			goneOrVisible(et_sub1,tv_subject1);
			et_sub1.setHint("请输入科目名称");
		}else if(flag == 1){
			goneOrVisible(et_sub2,tv_subject2);
			et_sub2.setHint("请输入科目名称");
		}else if(flag==2){
			goneOrVisible(et_sub3,tv_subject3);
			et_sub3.setHint("请输入科目名称");
		}
	}
	/** 显示第一列数据 */
	private List<Subject> getSchoolStageData() {
		List<Subject> data  = new ArrayList<Subject>();
		data.add(new Subject("无"));
		for (Subject s : subjectDao.getAllStage()) {
			Subject subject = new Subject();
			subject.setSubject(s.getSchoolstage());
			data.add(subject);
		}
		return data;
	}
	
	/**
	 * 验证自定义科目的长度
	 * @param subjectName
	 * @param price
	 * @return
	 */
	private boolean checkEdit(String subjectName,String price){
		boolean result =true;
		if (subjectName.length() > 5) {
			Toast.makeText(mContext, "自定义科目不能超过5个字",Toast.LENGTH_LONG).show();
		} else if (subjectName.length() == 0) {
			Toast.makeText(mContext, "自定义科目不能为空",Toast.LENGTH_LONG).show();
		}else if (price.length()==0) {
			Toast.makeText(mContext, "科目"+subjectName+"价格不能为空",Toast.LENGTH_LONG).show();;
		}else{
			result = false;
		}
		return result;
	}
	
	/**
	 *  获取输入的键值对json
	 * @return
	 */
	private String toJson(){
		String price1 	= et_price1.getText().toString().trim();
		String price2 	= et_price2.getText().toString().trim();
		String price3 	= et_price3.getText().toString().trim();
		String[] price 	= new String[]{price1,price2,price3};
		String[] subject_other = new String[]{"","",""};
		// Only rows whose custom input is visible are checked here; their typed name goes into
		// subject_other of the matching row.
		if(et_sub1.getVisibility()==View.VISIBLE){
			subject_other[0] = et_sub1.getText().toString().trim();
			//验证
			if(checkEdit(subject_other[0],price1))
				return null;
			subjectList.get(0).setSubject_other(subject_other[0]);
		}
		if(et_sub2.getVisibility()==View.VISIBLE){
			subject_other[1] = et_sub2.getText().toString().trim();
			//验证
			if(checkEdit(subject_other[1],price2))
				return null;
			subjectList.get(1).setSubject_other(subject_other[1]);
		}
		if(et_sub3.getVisibility()==View.VISIBLE){
			subject_other[2] = et_sub3.getText().toString().trim();
			//验证
			if(checkEdit(subject_other[2],price3))
				return null;
			subjectList.get(2).setSubject_other(subject_other[2]);
		}
		Log.i("teacherMine", "price1="+price1+",price2="+price2+",price3="+price3);
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		try {
			Log.i("teacherMine", "subjectList size ="+subjectList.size());
			// Row i is paired with price[i]. For example, rows 0 and 2 with stages set and row 1
			// set to "无" give an array of two objects.
			for(int i=0;i<subjectList.size();i++){
				Subject sbj = subjectList.get(i);
				String schoolstage = sbj.getSchoolstage();
				// Rows never given a stage (null or "") and rows set to "无" are left out of the
				// array.
				if( schoolstage!=null && !schoolstage.equals("") && !schoolstage.equals("无")){
					JSONObject jsonObject1 = new JSONObject();	
					jsonObject1.put("subject", sbj.getSubject());
					// Every row that is kept needs a price, not only custom rows.
					if(price[i]==null || price[i].equals("")){
						Toast.makeText(mContext, "科目 "+sbj.getSubject() +" 价格不能为空", Toast.LENGTH_LONG).show();
						return null;
					}
					jsonObject1.put("price", price[i]);
					jsonObject1.put("schoolstage", sbj.getSchoolstage());
					jsonObject1.put("subject_other", sbj.getSubject_other());
					jsonArray.put(jsonObject1);
					Log.i("teacherMine", "json="+jsonObject1.toString());
				}
			}
			// The array is wrapped as {"subject": [...]}, one of the two shapes getSubjects
			// accepts.
			jsonObject.put("subject", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("teacherMine", "sub========== = "+jsonObject.toString());
		//保存至数据库
		teach_info.setSubject(jsonObject.toString());
		TeacherTeachinfoDao dao    = new TeacherTeachinfoDao(DatabaseHelper.getDatabaseHelper().getTeacherTeachinfoDao());
		// The record is saved here, so a stored result exists even if the caller ignores the
		// returned value.
		dao.update(teach_info);
		return jsonObject.toString();
	}

	/** 响应按钮事件  */
	@Override
	public void onClick(View view) {
		// Each select button toggles the popup and sets index only when opening it, anchored below
		// the title and moved up 100 pixels.
		switch (view.getId()) {
		case R.id.btn_selectsub1:
			if(subPop.isShowing()){
				subPop.dismiss();
			}else{
				index=0;
				subPop.showAsDropDown(tv_toteacher_title, 0, -100);
			}
			break;
		case R.id.btn_selectsub2:
			if(subPop.isShowing()){
				subPop.dismiss();
			}else{
				index=1;
				subPop.showAsDropDown(tv_toteacher_title, 0, -100);
			}
			break;
		case R.id.btn_selectsub3:
			if(subPop.isShowing()){
				subPop.dismiss();
			}else{
				index=2;
				subPop.showAsDropDown(tv_toteacher_title, 0, -100);
			}
			break;
		case R.id.btn_toteacher_back:
			finish();
			break;
		case R.id.btn_toteacher_next:
			// A null result means a check failed and a toast was shown, so the screen stays open.
			String paramValue  = toJson();
			System.out.println("********************paramValue = "+paramValue+" ****************");
			if(paramValue!=null){
				Intent intent = new Intent();
				intent.putExtra("paramValue", paramValue);
				// Space-joined display names of the three rows; a row never filled appears as
				// "null".
				intent.putExtra("subjects", subjects[0]+" "+subjects[1]+" "+subjects[2]);
				//保存至数据库
				teach_info.setSubject(paramValue);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case R.id.ll_popbg:
			if(subPop.isShowing()){
				subPop.dismiss();
			}
			break;
		}
	}
}
