/*
 * Wraps an ORMLite Dao for TeacherPapers rows. It offers whole-table read, delete and insert,
 * lookups by session or first row, and a reflective update. update builds a raw UPDATE from the
 * object's non-null public fields except id. Its WHERE clause binds the session id from UserUtils.
 * SQLExceptions are printed and swallowed, so callers get 0 or null.
 */
package com.zalneren.eshiwuyou.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.zalneren.eshiwuyou.bean.TeacherPapers;
import com.zalneren.eshiwuyou.util.UserUtils;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TeacherPapersDao {
	private Dao<TeacherPapers, Integer> teacherPapersDao = null;
	public TeacherPapersDao(Dao<TeacherPapers, Integer> dao){
		teacherPapersDao=dao;
	}
	public List<TeacherPapers> getAll(){
		List<TeacherPapers> list=null;
		try {
			list=teacherPapersDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public int deleteAll(){
		int result=0;
		try {
			result= teacherPapersDao.delete(teacherPapersDao.queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Adds up each create's row count without clearing the table first. On an exception it returns
	 * the count reached so far.
	 */
	public int addAll(List<TeacherPapers> list){
		int result=0;
		try {
			for (TeacherPapers teacherPapers:list) {
				result+=teacherPapersDao.create(teacherPapers);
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
	public int update(TeacherPapers object){
		int result=0;
		try {
			HashMap<String, Object> fields = new HashMap<String, Object>();
			Class cls =object.getClass();
			// Only public fields, inherited ones included, are found here. Each field name becomes
			// a column name.
			Field[] binfo=cls.getFields();
		    if (binfo!=null) {
				for(int i=0;i<binfo.length;i++){
				   String key=binfo[i].getName();
				   // The primary key id is never placed in the SET list.
				   if ("id".equals(key)) {
					continue;
				   }
				   Object value=null;
				   try {			
						value = binfo[i].get(object);
						// Null fields are dropped, so their columns keep their stored values and
						// every ? gets a non-null argument. If all fields are null, fields stays
						// empty and no SQL runs.
						if (value!=null) {
							fields.put(key, value);	
						}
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
			    	expString+=entry.getKey()+"=?,";
			    	args.add(String.valueOf(entry.getValue()));
				}
			    // Removes the last comma. Example: {title:"T", score:5} gives "title=?,score=?"
			    // (HashMap order) and args ["T","5"], before the session id is appended.
			    expString=expString.substring(0, expString.length()-1);
			    String sqlString="update TeacherPapers set "+expString+" where session_id=?";
			    // The session id goes last to match the ? in the WHERE clause.
			    args.add(String.valueOf(UserUtils.getInstance().getSessionId()));
			    // Returns the number of rows executeRaw changed.
			    result=teacherPapersDao.executeRaw(sqlString, args.toArray(new String[args.size()]));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	public int add(TeacherPapers teacherPapers){
		int result=0;
		try {
			result=teacherPapersDao.create(teacherPapers);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
		
	/**
	 * Returns the first row matching session_id, or null on no match or error.
	 */
	public TeacherPapers getBySession(String sessionId){
		TeacherPapers teacherPapers=null;
		QueryBuilder<TeacherPapers, Integer> queryBulider=null;
		try {
			queryBulider = teacherPapersDao.queryBuilder();
			queryBulider.where().eq("session_id", sessionId);
		    PreparedQuery<TeacherPapers> prepareQuery=queryBulider.prepare();
			List<TeacherPapers> list=teacherPapersDao.query(prepareQuery);
			if (list!=null&&list.size()>0) {
				teacherPapers=list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			teacherPapers=null;
		}
		return teacherPapers;
	}
	/**
	 * 不需要申明session就可以直接使用，不用传参
	 * @return
	 */
	public TeacherPapers getTeacherPapers(){
		TeacherPapers teacherPapers=null;
		List<TeacherPapers> list=null;
		try {
			list=teacherPapersDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Uses the first row in queryForAll order, ignoring session. Returns null for an empty
		// table or a failed read.
		if (list!=null&&list.size()>0) {
			teacherPapers=list.get(0);
		}
		return  teacherPapers;
	}
}
