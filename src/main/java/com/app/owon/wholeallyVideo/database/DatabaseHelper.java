package com.app.owon.wholeallyVideo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**owon_wholeally_video.db
 * Local database Helper
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising DB_VERSION makes SQLite call onUpgrade on existing installs, so a new table must be
	 * added both to onCreate and to a case for older versions.
	 */
	private static final int DB_VERSION = 2;
	private static final String DB_NAME = "owon_wholeally_video.db";

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqlitedatabase) {
		String ipc_sql = "create table if not exists ipcInfo(id integer primary key,"
				+ "device_no long,"//DEVICE_NO：设备NO  long 
				+ "device_serial varchar,"//DEVICE_SERIAL：设备序列号 string 
				+ "device_type_name varchar,"//DEVICE_TYPE_NAME：设备类型名称  string 
				+ "nick_name varchar,"//NICK_NAME：设备名称 string  
				+ "longitude long,"//设备经度
				+ "latitude long,"//设备纬度 
				+ "type int," //类型位 int  
				+ "device_status int,"//设备状态 int 
				+ "device_channel_no int,"//设备通道号 int 
				+ "device_channel_name varchar,"//设备通道号名 string 
				+ "device_channel_state int,"//设备通道状态  int 
				+ "list_no int)";// list_no排序 插入时 如果为255，则采取本地排序  0,1,2,3
		
		String danaleipc_sql = "create table if not exists danaleipc_info(id integer primary key,"
				+ "deviceid varchar,"//设备id
				+ "empty int,"//是否为空
				+ "online int,"//是否在线
				+ "cameraindex int,"//视野Index
				+ "name varchar)";//IPC名称
		
		sqlitedatabase.execSQL(ipc_sql);
		sqlitedatabase.execSQL(danaleipc_sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
		// Versions 0 and 1 have no danaleipc_info, so only that table is created here. The
		// existing ipcInfo rows are kept as they are.
		switch (oldVersion) {
		case 0:
		case 1:
			// Keep this statement identical to the one in onCreate, so fresh and upgraded
			// databases end up with the same schema.
			String danaleipc_sql = "create table if not exists danaleipc_info(id integer primary key,"
					+ "deviceid varchar,"//设备id
					+ "empty int,"//是否为空
					+ "online int,"//是否在线
					+ "cameraindex int,"//视野Index
					+ "name varchar)";//IPC名称
			sqlitedatabase.execSQL(danaleipc_sql);
			break;

		default:
			break;
		}

	}
}
