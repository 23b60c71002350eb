/*
 * Wraps an ORMLite Dao for TeacherTeachinfo rows. It provides full read, delete and insert,
 * single-row lookups and a reflective update. update copies the object's non-null public fields,
 * except id, into a raw UPDATE. That UPDATE targets rows whose session_id equals the id held by
 * UserUtils. SQLExceptions are printed and swallowed, with 0 or null returned instead.
 */
package com.zalneren.eshiwuyou.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.zalneren.eshiwuyou.bean.TeacherTeachinfo;
import com.zalneren.eshiwuyou.util.UserUtils;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TeacherTeachinfoDao {
	private Dao<TeacherTeachinfo, Integer> teacherTeachinfoDao = null;
	public TeacherTeachinfoDao(Dao<TeacherTeachinfo, Integer> dao){
		teacherTeachinfoDao=dao;
	}
	public List<TeacherTeachinfo> getAll(){
		List<TeacherTeachinfo> list=null;
		try {
			list=teacherTeachinfoDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public int deleteAll(){
		int result=0;
		try {
			result= teacherTeachinfoDao.delete(teacherTeachinfoDao.queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Totals the create counts and does not empty the table first. If an insert throws, the total
	 * so far is returned.
	 */
	public int addAll(List<TeacherTeachinfo> list){
		int result=0;
		try {
			for (TeacherTeachinfo teachinfo:list) {
				result+=teacherTeachinfoDao.create(teachinfo);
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
	public int update(TeacherTeachinfo object){
		int result=0;
		try {
			HashMap<String, Object> fields = new HashMap<String, Object>();
			Class cls =object.getClass();
			// getFields returns public fields only, inherited ones included. Field names are used
			// verbatim as column names.
			Field[] binfo=cls.getFields();
		    if (binfo!=null) {
				for(int i=0;i<binfo.length;i++){
				   String key=binfo[i].getName();
				   // Skipping id keeps the primary key out of the SET list.
				   if ("id".equals(key)) {
					continue;
				   }
				   Object value=null;
				   try {			
						value = binfo[i].get(object);
						// A null field is omitted, leaving its column unchanged. An object with
						// only null fields produces no update and returns 0.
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
			    // Cuts the trailing comma. Example: {grade:"3", subject:"Math"} yields
			    // "grade=?,subject=?" (HashMap order) with args ["3","Math"].
			    expString=expString.substring(0, expString.length()-1);
			    String sqlString="update TeacherTeachinfo set "+expString+" where session_id=?";
			    // Bound last, to the ? after session_id in the WHERE clause.
			    args.add(String.valueOf(UserUtils.getInstance().getSessionId()));
			    // The result is the changed-row count from executeRaw.
			    result=teacherTeachinfoDao.executeRaw(sqlString, args.toArray(new String[args.size()]));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	public int add(TeacherTeachinfo teacherTeachinfo){
		int result=0;
		try {
			result=teacherTeachinfoDao.create(teacherTeachinfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
		
	/**
	 * Returns the first row with a matching session_id, or null if there is none or the query
	 * throws.
	 */
	public TeacherTeachinfo getBySession(String sessionId){
		TeacherTeachinfo target=null;
		QueryBuilder<TeacherTeachinfo, Integer> queryBulider=null;
		try {
			queryBulider = teacherTeachinfoDao.queryBuilder();
			queryBulider.where().eq("session_id", sessionId);
		    PreparedQuery<TeacherTeachinfo> prepareQuery=queryBulider.prepare();
			List<TeacherTeachinfo> list=teacherTeachinfoDao.query(prepareQuery);
			if (list!=null&&list.size()>0) {
				target=list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			target=null;
		}
		return target;
	}
	/**
	 * 不需要申明session就可以直接使用，不用传参
	 * @return
	 */
	public TeacherTeachinfo getTeacherTeachinfo(){
		TeacherTeachinfo target=null;
		List<TeacherTeachinfo> list=null;
		try {
			list=teacherTeachinfoDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Picks the first row in queryForAll order without checking session. Returns null if the
		// table is empty or the read failed.
		if (list!=null&&list.size()>0) {
			target=list.get(0);
		}
		return  target;
	}
}
