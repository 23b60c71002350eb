/*
 * Wraps an ORMLite Dao for TeacherBasic rows. It offers whole-table read, delete and insert,
 * single-row lookups by session or first row, and a reflective update. update turns the object's
 * public fields into a raw UPDATE. Its WHERE clause binds the session id from UserUtils, not a
 * value on the object. SQLExceptions are printed and swallowed, so callers see 0 or null instead
 * of an error.
 */
package com.zalneren.eshiwuyou.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.zalneren.eshiwuyou.bean.TeacherBasic;
import com.zalneren.eshiwuyou.util.UserUtils;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TeacherBasicDao {
	private Dao<TeacherBasic, Integer> teacherBasicDao = null;
	public TeacherBasicDao(Dao<TeacherBasic, Integer> dao){
		teacherBasicDao=dao;
	}
	public List<TeacherBasic> getAll(){
		List<TeacherBasic> list=null;
		try {
			list=teacherBasicDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public int deleteAll(){
		int result=0;
		try {
			result= teacherBasicDao.delete(teacherBasicDao.queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Sums the row counts returned by each create and does not clear the table first. An exception
	 * ends the loop, and the method returns the count inserted so far.
	 */
	public int addAll(List<TeacherBasic> list){
		int result=0;
		try {
			for (TeacherBasic teacherBasic:list) {
				result+=teacherBasicDao.create(teacherBasic);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 更新数据表记录
	 * @param object
	 * @return
	 */
	public int update(TeacherBasic object){
		int result=0;
		try {
			HashMap<String, Object> fields = new HashMap<String, Object>();
			Class cls =object.getClass();
			// getFields yields public fields only, inherited ones included. Each field name is
			// used directly as the column name in the SET list.
			Field[] binfo=cls.getFields();
		    if (binfo!=null) {
				for(int i=0;i<binfo.length;i++){
				   String key=binfo[i].getName();
				   // session_id is left out of the SET list so the row's lookup key in the WHERE
				   // clause is never rewritten.
				   if ("session_id".equals(key)) {
					continue;
				   }
				   Object value=null;
				   try {			
						// Null values are kept here and written below as SQL NULL.
						value = binfo[i].get(object);
						fields.put(key, value);		
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}
			if (fields!=null&&fields.size()>0) {
				Iterator<Map.Entry<String, Object>> iter = fields.entrySet().iterator();
				String expString="";
				List<String> args=new ArrayList<String>();
			    while (iter.hasNext()) {
			    	Map.Entry<String, Object> entry = iter.next();
			    	// A null value is written as a literal NULL instead of a bound argument. As a
			    	// result, args holds only non-null values, in the same order as their ? marks.
			    	if (entry.getValue()==null) {
			    		expString+=entry.getKey()+"=NULL,";
			    		continue;
			    	}
			    	expString+=entry.getKey()+"=?,";
			    	args.add(String.valueOf(entry.getValue()));
				}
			    // Strips the trailing comma, which is safe because fields is non-empty here.
			    // Example: {name:"A", age:null} becomes "name=?,age=NULL" (order follows HashMap
			    // iteration) with args ["A", sessionId].
			    expString=expString.substring(0, expString.length()-1);
				String sqlString="update "+" TeacherBasic set "+expString+" where session_id=?";
				// Added last so it binds to the final ?, the one in the WHERE clause.
				args.add(String.valueOf(UserUtils.getInstance().getSessionId()));
				System.out.println(sqlString);
				// executeRaw returns the number of rows changed. result stays 0 when no public
				// fields were collected.
				result=teacherBasicDao.executeRaw(sqlString, args.toArray(new String[args.size()]));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	public int add(TeacherBasic teacherBasic){
		int result=0;
		try {
			result=teacherBasicDao.create(teacherBasic);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns the first row whose session_id matches, or null when nothing matches or the query
	 * throws.
	 */
	public TeacherBasic getBySession(String sessionId){
		TeacherBasic teacherBasic=null;
		QueryBuilder<TeacherBasic, Integer> queryBulider=null;
		try {
			queryBulider = teacherBasicDao.queryBuilder();
			queryBulider.where().eq("session_id", sessionId);
		    PreparedQuery<TeacherBasic> prepareQuery=queryBulider.prepare();
			List<TeacherBasic> list=teacherBasicDao.query(prepareQuery);
			if (list!=null&&list.size()>0) {
				teacherBasic=list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			teacherBasic=null;
		}
		return teacherBasic;
	}
	/**
	 * 不需要申明session就可以直接使用，不用传参
	 * @return
	 */
	public TeacherBasic getTeacherBasic(){
		TeacherBasic teacherBasic=null;
		List<TeacherBasic> list=null;
		try {
			list=teacherBasicDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Takes the first row in queryForAll order, whatever its session. Returns null if the
		// table is empty or the read failed.
		if (list!=null&&list.size()>0) {
			 teacherBasic=list.get(0);
		}
		return  teacherBasic;
	}
}
