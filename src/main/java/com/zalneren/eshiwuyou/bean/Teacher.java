/*
 * Holds one teacher profile that ORMLite stores as a row of the teacher table, keyed by teacherid,
 * and that can be serialized as a whole. Nearly every column is kept as text, including prices,
 * counts and coordinates; only commentstar and distance are numeric. Besides plain getters and
 * setters, two helpers turn stored values into display labels. ShowDistance renders distance in
 * kilometers. ShowDistanceTime converts coordinatetime from epoch seconds to milliseconds and
 * passes it, with the current time, to twoDateDistance, which picks a minutes, hours, days, weeks,
 * months or years label.
 */
package com.zalneren.eshiwuyou.bean;

import com.zalneren.eshiwuyou.net.HttpConsts;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

@DatabaseTable(tableName = "teacher") 
public class Teacher implements Serializable{
	/**
	 * Marked as the ORMLite id, so teacherid is the primary key of the teacher table and must be
	 * unique per row.
	 */
	@DatabaseField(id = true,columnName = "teacherid")
	public String teacherid;//	教员ID
	@DatabaseField
	public String userid;//	用户ID
	@DatabaseField
	public String truename;//	姓名
	@DatabaseField
	public String certcard;//	教员证件号码
	@DatabaseField
	public String gender;//	0 男，1 女，2 其它
	@DatabaseField
	public String birthdate;//	出生日期
	@DatabaseField
	public String graduateschool;//	毕业院校
	@DatabaseField
	public String major;//	专业
	@DatabaseField
	public String enrolldate;	//入学日期
	@DatabaseField
	public String graduatedate;//	毕业日期
	@DatabaseField
	public String teachplace;//	授课地区 以逗号分隔多项 前边数字表示地区编号，后边表示级别 P 省 C 市 A区 T 乡镇 如：209901P,209901905C
	@DatabaseField
	public String teachtime;//	授课时间 以逗号分隔多项 格式 周+四项时间段ID相加 如：10932001,10932016
	@DatabaseField
	public String teachyears;//	教龄
	@DatabaseField
	public String subject;//	所授科目支持多项 使用逗号分隔  如：S0005,S0006,G0001,G0008,C
	@DatabaseField
	public String pricelow;//	价格最低值
	@DatabaseField
	public String pricehigh;//	价格最高
	@DatabaseField
	public String priceavg;//	平均价
	@DatabaseField
	public String createdate;//	创建日期
	@DatabaseField
	public String auditstatus;//	审核状态 0 待审核 1 已审核 2 失败
	@DatabaseField
	public String auditdate;	//审核日期
	@DatabaseField
	public String phoneno;	//电话
	@DatabaseField
	public String nickname;//	昵称
	@DatabaseField
	public String introduction;//	介绍
	@DatabaseField
	public String sign;//	签名
	@DatabaseField
	public String level;//	星级
	@DatabaseField
	public int commentstar;//	评定星级
	@DatabaseField
	public String commentnumbers;//	评论数量
	@DatabaseField
	public String dealnumbers;//	交易数量
	@DatabaseField
	public String dealmoney;//	交易金额
	@DatabaseField
	public String logostatus;//	头像状态 0 无 1 是 
	@DatabaseField
	public String certstatus;//	证件状态 0 无 1 是 
	@DatabaseField
	public String viewcount;//	增加云端名片 0 无 1 是
	@DatabaseField
	public String userlogo_small;//	老师展示的头像路径
	@DatabaseField
	public String lat;	//纬度
	@DatabaseField
	public String lng;	//经度
	@DatabaseField
	public String address;
	/**
	 * Epoch time in seconds as text. ShowDistanceTime appends three zeros to get milliseconds, so
	 * it must hold only digits when that method runs.
	 */
	@DatabaseField
	public String coordinatetime;
	/**
	 * ShowDistance treats this as meters and divides it by 1000 for the km label. setDistance
	 * takes a long, so values set through it are whole numbers.
	 */
	@DatabaseField
	public float distance;//距离
	
	public String getNickName() {
		return nickname;
	}

	public void setNickName(String nickName) {
		this.nickname = nickName;
	}
	
	//显示距离
	public String ShowDistance()
	{
		String sData;
		// Locale.CHINA fixes '.' as the decimal mark and ',' as the grouping separator, whatever
		// the device locale is.
		NumberFormat famatter=NumberFormat.getNumberInstance(Locale.CHINA);
		// Up to 900 keeps at most two decimals, so 850 becomes "0.85km". Larger values round to
		// whole km, so 1234 becomes "1km" and 1800 becomes "2km".
		if (distance<=900){
			famatter.setMaximumFractionDigits(2);
			sData = famatter.format(distance/1000.0) + "km";
			// Each call also writes the label, nickname and raw distance to standard output.
			System.out.println("-----teacher----- distance = " + sData + " nickname = "+ nickname+ " distance = " + distance);
		}else{
			famatter.setMaximumFractionDigits(0);
			sData = famatter.format(distance/1000.0) + "km";
			System.out.println("=====teacher----- sData = " + sData + " nickname = "+ nickname+ " distance = " + distance);
		}
		
		return sData;
	}
	
	//显示当前距多久前
	public String ShowDistanceTime()
	{
		String sData;
		// coordinatetime holds seconds. Appending "000" turns it into milliseconds as text. A null
		// or empty value yields an empty string, and any other non-digit text makes parseLong throw
		// NumberFormatException.
		if (TextUtils.isEmpty(coordinatetime)) {
			return "";
		}
		String Stime = coordinatetime+"000";
		long Ltime = Long.parseLong(Stime);
		Calendar calendar = Calendar.getInstance();
		// The current wall-clock time in milliseconds is the end of the interval.
		long date = calendar.getTimeInMillis();
		sData = twoDateDistance(Ltime,date);
		
		return sData;
	}
	
	//时间间隔的字符串
    public String twoDateDistance(long startDate, long endDate) {
    	String sData;
        // diff is the elapsed time in milliseconds. A start later than the end makes it negative,
        // and that case lands in the first branch: -120000 gives "-2分钟前".
        long diff = endDate - startDate;
        
        //一小时内，返回分钟前
        long minute = diff / 1000 / 60;
        // Each unit is computed before its threshold test but is used only when that test passes.
        // For example, 90 minutes (5,400,000 ms) fails this test, and then hour = 1 gives "1小时前".
        if(diff<(1000 * 60 * 60)){
        	sData = minute+"分钟前";
        	return sData;
        }
        
        //一天之内，返回小时前
        long hour = diff/60/60 / 1000;
        if(diff<(1000 * 60 * 60 * 24)){
        	sData = hour+"小时前";
        	return sData;
        }
        
        //一周以内，返回天前
        long day = diff / 1000 / 60 / 60/24;
        // The one-week bound, 604,800,000, still fits in an int. The 30-day and 360-day bounds
        // below exceed Integer.MAX_VALUE, which is why they start with 1000L to force long
        // arithmetic.
        if(diff<(1000 * 60 * 60 * 24*7)){
        	sData = day+"天前";
        	return sData;
        }
        
      //一月之内，返回周前
        long week =diff / 1000 / 60 / 60 /24/7; 
        // From 7 to 29 days this gives 1 to 4 weeks; for example, 20 days gives 20/7 = 2, "2周前".
        if(diff<(1000L * 60 * 60 * 24*30)){
        	sData = week+"周前";
        	return sData;
        }
        
        //一年之内，返回月前
        long month =diff / 1000 / 60 / 60 /24/7/4;
        if(diff<(1000L * 60 * 60 * 24*30*12)){
        	sData = month+"月前";
        	return sData;
        }else{
        	// Years are 365-day blocks, so 360 to 364 days give 0 here before the floor below
        	// lifts the value to 1, and 800 days give 2.
        	long year = diff /1000 / 60 / 60 /24/365;
        	// Any diff of 360 days or more returns the year count, at least "1年前".
        	sData = Math.max(year, 1)+"年前";
        	return sData;
        }       
        
    }
	public float getDistance() {
		return distance;
	}
	/**
	 * The long is widened to the float field, and values above 16,777,216 can lose precision in
	 * that conversion.
	 */
	public void setDistance(long distance) {
		this.distance = distance;
	}
	public void setCoordinateTime(String coordinatetime) {
		this.coordinatetime = coordinatetime;
	}
	public String getCoordinateTime() {
		return coordinatetime;
	}
	public String getTeacherId() {
		return teacherid;
	}

	public void setTeacherId(String teacherid) {
		this.teacherid = teacherid;
	}

	public String getUserId() {
		return userid;
	}

	public void setUserId(String userid) {
		this.userid = userid;
	}

	public String getTrueName() {
		return truename;
	}

	public void setTrueName(String truename) {
		this.truename = truename;
	}

	public String getCertCard() {
		return certcard;
	}

	public void setCertCard(String certcard) {
		this.certcard = certcard;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthDate() {
		return birthdate;
	}

	public void setBirthDate(String birthdate) {
		this.birthdate = birthdate;
	}

	public String getGraduateSchool() {
		return graduateschool;
	}

	public void setGraduateSchool(String graduateschool) {
		this.graduateschool = graduateschool;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getEnrollDate() {
		return enrolldate;
	}

	public void setEnrollDate(String enrolldate) {
		this.enrolldate = enrolldate;
	}

	public String getGraduateDate() {
		return graduatedate;
	}

	public void setGraduateDate(String graduatedate) {
		this.graduatedate = graduatedate;
	}

	public String getTeachPlace() {
		return teachplace;
	}

	public void setTeachPlace(String teachplace) {
		this.teachplace = teachplace;
	}

	public String getTeachTime() {
		return teachtime;
	}

	public void setTeachTime(String teachtime) {
		this.teachtime = teachtime;
	}

	public String getTeachYears() {
		return teachyears;
	}

	public void setTeachYears(String teachyears) {
		this.teachyears = teachyears;
	}

	public String getSubjects() {
		return subject;
	}

	public void setSubjects(String subject) {
		this.subject = subject;
	}

	public String getPriceLow() {
		return pricelow;
	}

	public void setPriceLow(String pricelow) {
		this.pricelow = pricelow;
	}

	public String getPriceHigh() {
		return pricehigh;
	}

	public void setPriceHigh(String pricehigh) {
		this.pricehigh = pricehigh;
	}

	public String getPriceavg() {
		return priceavg;
	}

	public void setPriceavg(String priceavg) {
		this.priceavg = priceavg;
	}

	public String getCreateDate() {
		return createdate;
	}

	public void setCreateDate(String createdate) {
		this.createdate = createdate;
	}

	public String getAuditStatus() {
		return auditstatus;
	}

	public void setAuditStatus(String auditstatus) {
		this.auditstatus = auditstatus;
	}

	public String getAuditDate() {
		return auditdate;
	}

	public void setAuditDate(String auditdate) {
		this.auditdate = auditdate;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getPhoneno() {
		return phoneno;
	}

	public void setPhoneno(String phoneno) {
		this.phoneno = phoneno;
	}
	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}


	public int getCommentStar() {
		return commentstar;
	}

	public void setCommentStar(int commentstar) {
		this.commentstar = commentstar;
	}

	public String getCommentNumbers() {
		return commentnumbers;
	}

	public void setCommentNumbers(String commentnumbers) {
		this.commentnumbers = commentnumbers;
	}

	public String getDealNumbers() {
		return dealnumbers;
	}

	public void setDealNumbers(String dealnumbers) {
		this.dealnumbers = dealnumbers;
	}

	public String getDealMoney() {
		return dealmoney;
	}

	public void setDealMoney(String dealmoney) {
		this.dealmoney = dealmoney;
	}

	public String getLogoStatus() {
		return logostatus;
	}

	public void setLogoStatus(String logostatus) {
		this.logostatus = logostatus;
	}

	public String getCertStatus() {
		return certstatus;
	}

	public void setCertStatus(String certstatus) {
		this.certstatus = certstatus;
	}

	public String getViewCount() {
		return viewcount;
	}

	public void setViewCount(String viewcount) {
		this.viewcount = viewcount;
	}
	
	public String getUserlogo_small() {
		// A null or empty stored path returns null. Otherwise the stored relative path is appended
		// to the result of HttpConsts.url, so this getter does not return what setUserlogo_small
		// stored.
		return TextUtils.isEmpty(userlogo_small) ? null : HttpConsts.url("http://www.app-host.example/i/") + userlogo_small;
	}

	public void setUserlogo_small(String userlogo_small) {
		this.userlogo_small = userlogo_small;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
