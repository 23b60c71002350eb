/*
 * Holds a teacher profile with the teacher's own user id kept apart as teacher_userid, plus extra
 * age and course fields. Unlike the Teacher bean, it has no database mapping, is not Serializable,
 * and keeps every field private behind accessors. Its display helpers mirror that bean.
 * ShowDistance renders distance in kilometers. ShowDistanceTime turns coordinateTime from epoch
 * seconds into milliseconds and hands it, with the current time, to twoDateDistance for a
 * relative-time label.
 */
package com.zalneren.eshiwuyou.bean;

import com.zalneren.eshiwuyou.net.HttpConsts;
import android.text.TextUtils;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

//老师信息
public class TeacherOfFollow{
	private String teacherid;//	教员ID
	/**
	 * Written by setUserId and read by getTeacherUserId.
	 */
	private String teacher_userid;//老师的userid
	private String nickname;//	昵称
	private String age;
	private String course;
	private String CertCard;//	教员证件号码
	private String gender;//	0 男，1 女，2 其它
	private String phone;
	private String BirthDate;//	出生日期
	private String GraduateSchool;//	毕业院校
	private String Major;//	专业
	private String EnrollDate;	//入学日期
	private String GraduateDate;//	毕业日期
	private String TeachPlace;//	授课地区 以逗号分隔多项 前边表示地区编号，后边表示级别 P 省 C 市 A区 T 乡镇 如：209901P,209901905C
	private String TeachTime;//	授课时间 以逗号分隔多项 格式 周+四项时间段ID相加 如：10932001,10932016
	private String TeachYears;//	教龄
	private String subjects;//	所授科目支持多项 使用逗号分隔  如：S0005,S0006,G0001,G0008,C
	private String PriceLow;//	价格最低值
	private String PriceHigh;//	价格最高
	private String priceavg;//	平均价
	private String createdate;//	创建日期
	private String AuditStatus;//	审核状态 0 待审核 1 已审核 2 失败
	private String AuditDate;	//审核日期
	private String sign;//	签名
	private String Introduction;//	介绍
	private String Level;//	星级
	private int CommentStar;//	评定星级
	private String CommentNumbers;//	评论数量
	private String DealNumbers;//	交易数量
	private String DealMoney;//	交易金额
	private String LogoStatus;//	头像状态 0 无 1 是 
	private String CertStatus;//	证件状态 0 无 1 是 
	private String ViewCount;//	增加云端名片 0 无 1 是
	private String userlogo_small;//	老师展示的头像路径
	/**
	 * Epoch seconds as text, read by ShowDistanceTime after three zeros are appended.
	 */
	private String coordinateTime;
	/**
	 * ShowDistance treats this as meters. setDistance takes a long, so values set through it are
	 * whole numbers.
	 */
	private float distance;//距离
	private String lat;	//纬度
	private String lng;	//经度
	private String address;
	
	public String getcourse() {
		return course;
	}

	public void setcourse(String course) {
		this.course = course;
	}
	
	//显示距离
	public String ShowDistance()
	{
		String sData;
		// Locale.CHINA fixes '.' as the decimal mark and ',' as the grouping separator on any
		// device.
		NumberFormat famatter=NumberFormat.getNumberInstance(Locale.CHINA);
		// distance/1000 is float division because distance is a float. Up to 900 keeps two
		// decimals, so 450 gives "0.45km". Larger values round to whole km, so 2600 gives "3km".
		if (distance<=900){
			famatter.setMaximumFractionDigits(2);
			sData = famatter.format(distance/1000) + "km";		
		}else{
			famatter.setMaximumFractionDigits(0);
			sData = famatter.format(distance/1000) + "km";
		}
		
		return sData;
	}
	
	//显示当前距多久前
	public String ShowDistanceTime()
	{
		String sData;
		// There is no empty check here. A null coordinateTime becomes "null000", and parseLong
		// throws NumberFormatException, as it does for any other non-digit text.
		String Stime = coordinateTime+"000";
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
        // diff is the elapsed time in milliseconds. A start after the end makes it negative, and
        // that case falls into the first branch: -120000 gives "-2分钟前".
        long diff = endDate - startDate;
        
        //一小时内，返回分钟前
        long minute = diff / 1000 / 60;
        // Each unit is computed before its test but is used only when that test passes. For
        // example, 150 minutes fails here, and then hour = 2 gives "2小时前".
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
        // The one-week bound, 604,800,000, fits in an int. The 30-day and 360-day bounds below
        // would overflow an int, hence the 1000L that forces long arithmetic.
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
        	// Years are 365-day blocks, so 360 to 364 days give 0 here and the floor below raises
        	// that to 1; 800 days give 2.
        	long year = diff /1000 / 60 / 60 /24/365;
        	// Any diff of 360 days or more returns the whole years elapsed, at least "1年前".
        	sData = Math.max(year, 1)+"年前";
        	return sData;
        }       
        
    }
	public float getDistance() {
		return distance;
	}
	/**
	 * The long is widened to the float field, and values above 16,777,216 can lose precision.
	 */
	public void setDistance(long distance) {
		this.distance = distance;
	}
	public void setCoordinateTime(String coordinatetime) {
		this.coordinateTime = coordinatetime;
	}
	public String getCoordinateTime() {
		return coordinateTime;
	}
	public String getTeacherId() {
		return teacherid;
	}

	public void setTeacherId(String teacherid) {
		this.teacherid = teacherid;
	}

	public String getTeacherUserId() {
		return teacher_userid;
	}

	/**
	 * This writes teacher_userid, the same field that getTeacherUserId reads. The class has no
	 * other user id field.
	 */
	public void setUserId(String teacher_userid) {
		this.teacher_userid = teacher_userid;
	}

	public String getNickName() {
		return nickname;
	}

	public void setNickName(String nickname) {
		this.nickname = nickname;
	}

	public String getCertCard() {
		return CertCard;
	}

	public void setCertCard(String CertCard) {
		this.CertCard = CertCard;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthDate() {
		return BirthDate;
	}

	public void setBirthDate(String BirthDate) {
		this.BirthDate = BirthDate;
	}

	public String getGraduateSchool() {
		return GraduateSchool;
	}

	public void setGraduateSchool(String GraduateSchool) {
		this.GraduateSchool = GraduateSchool;
	}

	public String getMajor() {
		return Major;
	}

	public void setMajor(String Major) {
		this.Major = Major;
	}

	public String getEnrollDate() {
		return EnrollDate;
	}

	public void setEnrollDate(String EnrollDate) {
		this.EnrollDate = EnrollDate;
	}

	public String getGraduateDate() {
		return GraduateDate;
	}

	public void setGraduateDate(String GraduateDate) {
		this.GraduateDate = GraduateDate;
	}

	public String getTeachPlace() {
		return TeachPlace;
	}

	public void setTeachPlace(String TeachPlace) {
		this.TeachPlace = TeachPlace;
	}

	public String getTeachTime() {
		return TeachTime;
	}

	public void setTeachTime(String TeachTime) {
		this.TeachTime = TeachTime;
	}

	public String getTeachYears() {
		return TeachYears;
	}

	public void setTeachYears(String TeachYears) {
		this.TeachYears = TeachYears;
	}

	public String getSubjects() {
		return subjects;
	}

	public void setSubjects(String subjects) {
		this.subjects = subjects;
	}

	public String getPriceLow() {
		return PriceLow;
	}

	public void setPriceLow(String PriceLow) {
		this.PriceLow = PriceLow;
	}

	public String getPriceHigh() {
		return PriceHigh;
	}

	public void setPriceHigh(String PriceHigh) {
		this.PriceHigh = PriceHigh;
	}

	public String getCreateDate() {
		return createdate;
	}

	public void setCreateDate(String createdate) {
		this.createdate = createdate;
	}

	public String getAuditStatus() {
		return AuditStatus;
	}

	public void setAuditStatus(String AuditStatus) {
		this.AuditStatus = AuditStatus;
	}

	public String getAuditDate() {
		return AuditDate;
	}

	public void setAuditDate(String AuditDate) {
		this.AuditDate = AuditDate;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getIntroduction() {
		return Introduction;
	}

	public void setIntroduction(String Introduction) {
		this.Introduction = Introduction;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getLevel() {
		return Level;
	}

	public void setLevel(String Level) {
		this.Level = Level;
	}


	public int getCommentStar() {
		return CommentStar;
	}

	public void setCommentStar(int CommentStar) {
		this.CommentStar = CommentStar;
	}

	public String getCommentNumbers() {
		return CommentNumbers;
	}

	public void setCommentNumbers(String CommentNumbers) {
		this.CommentNumbers = CommentNumbers;
	}

	public String getDealNumbers() {
		return DealNumbers;
	}

	public void setDealNumbers(String DealNumbers) {
		this.DealNumbers = DealNumbers;
	}

	public String getDealMoney() {
		return DealMoney;
	}

	public void setDealMoney(String DealMoney) {
		this.DealMoney = DealMoney;
	}

	public String getLogoStatus() {
		return LogoStatus;
	}

	public void setLogoStatus(String LogoStatus) {
		this.LogoStatus = LogoStatus;
	}

	public String getCertStatus() {
		return CertStatus;
	}

	public void setCertStatus(String CertStatus) {
		this.CertStatus = CertStatus;
	}

	public String getViewCount() {
		return ViewCount;
	}

	public void setViewCount(String ViewCount) {
		this.ViewCount = ViewCount;
	}
	
	public String getUserlogo_small() {
		// A null or empty path gives null; otherwise the stored relative path is appended to the
		// result of HttpConsts.url, so this does not echo what was set.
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

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}
	public String getPriceavg() {
		return priceavg;
	}

	public void setPriceavg(String priceavg) {
		this.priceavg = priceavg;
	}

}
