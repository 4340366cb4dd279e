/*
 * Maps CountSomeThing entities to the COUNT_SOME_THING SQLite table for greenDAO, whose
 * AbstractDao base class calls the methods here. createTable and dropTable manage the schema. The
 * two bindValues methods copy an entity's eight fields into statement parameters for inserts and
 * updates. readKey and the readEntity methods rebuild keys and entities from cursor rows. The
 * column order must stay the same in Properties, in the CREATE TABLE text, in the bind indexes and
 * in the cursor offsets: the bind index is the column ordinal plus one, and the cursor position is
 * offset plus the ordinal.
 */
package com.evvilio.zennedor.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

@SuppressWarnings("unchecked")
public class CountSomeThingDao extends AbstractDao<CountSomeThing,Long> {

	public static final String TABLENAME="COUNT_SOME_THING";

	/**
	 * Each Property's first argument is its column ordinal, and the true flag on Id marks it as
	 * the primary key stored in the _id column.
	 */
	public static class Properties{
		public final static Property Id=new Property(0,Long.class,"id",true,"_id");
		public final static Property Aid=new Property(1,String.class,"aid",false,"AID");
		public final static Property Type=new Property(2,int.class,"type",false,"TYPE");
		public final static Property Value=new Property(3,String.class,"value",false,"VALUE");
		public final static Property ValueExtra=new Property(4,String.class,"valueExtra",false,"VALUE_EXTRA");
		public final static Property GenerationTime=new Property(5,long.class,"generationTime",false,"GENERATION_TIME");
		public final static Property Count=new Property(6,long.class,"count",false,"COUNT");
		public final static Property UpdateTime=new Property(7,long.class,"updateTime",false,"UPDATE_TIME");
	}

	public CountSomeThingDao(DaoConfig config){
		super(config);
	}

	public CountSomeThingDao(DaoConfig config,DaoSession session){
		super(config,session);
	}

	public static void createTable(Database db,boolean ifNotExists){
		// The same prefix goes on both the table and the index, so with ifNotExists true neither
		// statement fails on an existing schema.
		String constraint=ifNotExists?"IF NOT EXISTS ":"";
		db.execSQL("CREATE TABLE "+constraint+"\"COUNT_SOME_THING\" (" +
			"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
			"\"AID\" TEXT," + // 1: aid
			"\"TYPE\" INTEGER NOT NULL ," + // 2: type
			"\"VALUE\" TEXT," + // 3: value
			"\"VALUE_EXTRA\" TEXT," + // 4: valueExtra
			"\"GENERATION_TIME\" INTEGER NOT NULL ," + // 5: generationTime
			"\"COUNT\" INTEGER NOT NULL ," + // 6: count
			"\"UPDATE_TIME\" INTEGER NOT NULL );"); // 7: updateTime
		// Rows must be unique on the AID, TYPE and VALUE triple. SQLite treats NULLs as distinct
		// in a unique index, so rows with a null AID or VALUE never collide here.
		db.execSQL("CREATE UNIQUE INDEX "+constraint+"IDX_COUNT_SOME_THING_AID_TYPE_VALUE ON \"COUNT_SOME_THING\"" +
			" (\"AID\" ASC,\"TYPE\" ASC,\"VALUE\" ASC);");
	}

	public static void dropTable(Database db,boolean ifExists){
		String sql="DROP TABLE "+(ifExists?"IF EXISTS ":"")+"\"COUNT_SOME_THING\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt,CountSomeThing entity){
		// The statement is reused across entities, so clearing first stops a null field from
		// inheriting the previous entity's bound value. Parameters left unbound then go in as SQL
		// NULL.
		stmt.clearBindings();

		Long id=entity.getId();
		// With no id, _id is left NULL and SQLite assigns the row id of the INTEGER PRIMARY KEY,
		// which updateKeyAfterInsert then stores on the entity.
		if(id!=null){
			stmt.bindLong(1,id);
		}

		String aid=entity.getAid();
		if(aid!=null){
			stmt.bindString(2,aid);
		}
		// Primitive fields are always bound, matching their NOT NULL columns.
		stmt.bindLong(3,entity.getType());

		String value=entity.getValue();
		if(value!=null){
			stmt.bindString(4,value);
		}

		String valueExtra=entity.getValueExtra();
		if(valueExtra!=null){
			stmt.bindString(5,valueExtra);
		}
		stmt.bindLong(6,entity.getGenerationTime());
		stmt.bindLong(7,entity.getCount());
		stmt.bindLong(8,entity.getUpdateTime());
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt,CountSomeThing entity){
		// Binds exactly as the DatabaseStatement overload does, but for a raw Android statement; a
		// change to one must be made to the other.
		stmt.clearBindings();

		Long id=entity.getId();
		if(id!=null){
			stmt.bindLong(1,id);
		}

		String aid=entity.getAid();
		if(aid!=null){
			stmt.bindString(2,aid);
		}
		stmt.bindLong(3,entity.getType());

		String value=entity.getValue();
		if(value!=null){
			stmt.bindString(4,value);
		}

		String valueExtra=entity.getValueExtra();
		if(valueExtra!=null){
			stmt.bindString(5,valueExtra);
		}
		stmt.bindLong(6,entity.getGenerationTime());
		stmt.bindLong(7,entity.getCount());
		stmt.bindLong(8,entity.getUpdateTime());
	}

	@Override
	public Long readKey(Cursor cursor,int offset){
		// offset is the index of this entity's first column in the cursor, so the entity can be
		// read from a row that also holds other columns.
		return cursor.isNull(offset+0) ? null : cursor.getLong(offset+0);
	}

	@Override
	public CountSomeThing readEntity(Cursor cursor,int offset){
		CountSomeThing entity=new CountSomeThing(
			cursor.isNull(offset+0) ? null : cursor.getLong(offset+0),
			cursor.isNull(offset+1) ? null : cursor.getString(offset+1),
			cursor.getInt(offset+2),
			cursor.isNull(offset+3) ? null : cursor.getString(offset+3),
			cursor.isNull(offset+4) ? null : cursor.getString(offset+4),
			cursor.getLong(offset+5),
			cursor.getLong(offset+6),
			cursor.getLong(offset+7)
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor,CountSomeThing entity,int offset){
		// Fills an existing instance in place instead of allocating one, using the same column
		// layout as the constructor-based read.
		entity.setId(cursor.isNull(offset+0) ? null : cursor.getLong(offset+0));
		entity.setAid(cursor.isNull(offset+1) ? null : cursor.getString(offset+1));
		entity.setType(cursor.getInt(offset+2));
		entity.setValue(cursor.isNull(offset+3) ? null : cursor.getString(offset+3));
		entity.setValueExtra(cursor.isNull(offset+4) ? null : cursor.getString(offset+4));
		entity.setGenerationTime(cursor.getLong(offset+5));
		entity.setCount(cursor.getLong(offset+6));
		entity.setUpdateTime(cursor.getLong(offset+7));
	}

	@Override
	protected final Long updateKeyAfterInsert(CountSomeThing entity,long rowId){
		// Copies the database row id into the entity so later update or delete calls can find its
		// row.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(CountSomeThing entity){
		if(entity!=null){
			return entity.getId();
		}else{
			return null;
		}
	}

	@Override
	public boolean hasKey(CountSomeThing entity){
		return entity.getId()!=null;
	}

	@Override
	protected final boolean isEntityUpdateable(){
		return true;
	}
}
