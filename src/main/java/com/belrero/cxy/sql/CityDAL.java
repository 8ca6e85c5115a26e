package com.belrero.cxy.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrero.cxy.common.GlobalData;
import com.belrero.cxy.model.CityMDL;

import java.util.ArrayList;
import java.util.List;

/**
 * Provinces, cities and districts from the city database the app ships (copied into place by
 * FileUtil.copydatabase). Table city(code, name, pcode): a province's pcode is "0", a city's is
 * its province's code, a district's its city's. Rows come in code order.
 */
public class CityDAL {
	private Context context;

	public CityDAL(Context context) {
		this.context = context;
	}

	public List<CityMDL> SelectProvince() {
		return SelectByPcode("0");
	}

	/** The rows whose parent is pcode. */
	public List<CityMDL> SelectByPcode(String pcode) {
		List<CityMDL> list = new ArrayList<CityMDL>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(GlobalData.DB_NAME).getPath(),
				null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT code, name FROM city WHERE pcode = ? ORDER BY code", new String[] { pcode });
		while (c.moveToNext()) {
			CityMDL city = new CityMDL();
			city.setCode(c.getString(0));
			city.setName(c.getString(1));
			list.add(city);
		}
		c.close();
		db.close();
		return list;
	}
}
