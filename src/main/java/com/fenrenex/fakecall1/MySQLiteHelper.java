package com.fenrenex.fakecall1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Owns the PrankDB schema: a chat table, its messages table and a separate call table.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {
	    
	// Database Name
    public static final String DATABASE_NAME = "PrankDB";
	
	// Columns for chat table
	private static final String KEY_ID = "id";	    
	private static final String KEY_NAME = "name";
	private static final String KEY_NUMBER = "number";
	private static final String KEY_IMAGE = "image";
	private static final String KEY_DELAY = "delay_ms";
	// Columns for chat message table
	private static final String KEY_ID_MESSAGES = "id";
	private static final String KEY_MESSAGES_CHAT_ID = "chat_id";
	private static final String KEY_MESSAGES_MESSAGE = "message";
	
	// Columns for call table
	private static final String KEY_TYPE = "type";
	    	    
	private static final String[] COLUMNS = {KEY_ID,KEY_NAME, KEY_NUMBER, KEY_IMAGE, KEY_DELAY};

	// Database Version
    private static final int DATABASE_VERSION = 1;

    // Table names
    private static final String TABLE_CHAT = "chat";
    private static final String TABLE_CHAT_MESSAGES = "messages";
    private static final String TABLE_CALLS = "call";
	
	public MySQLiteHelper(Context context) {
        // Bumping DATABASE_VERSION makes onUpgrade run on existing installs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
           	
        // Prank Call table create statement
        String CREATE_CALL_TABLE = "CREATE TABLE " + TABLE_CALLS + " ( " +
    			"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
    			"name TEXT, " +
    			"number TEXT, " +
    			"image TEXT, " +
    			"type INTEGER " +    			
    		")";
                		
    	 // Prank Chat table create statement
		String CREATE_CHAT_TABLE = "CREATE TABLE " + TABLE_CHAT + " ( " +
							"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
							"name TEXT, " +
							"number TEXT, " +
							"image TEXT, " +
							"delay_ms INTEGER " +
						")";	
		
	    // Chat Message table create statement
	    String CREATE_CHAT_TABLE_MESSAGES = "CREATE TABLE " + TABLE_CHAT_MESSAGES + " ( " +							
							"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
							"chat_id INTEGER, " +
							"message TEXT, " +
							"FOREIGN KEY(chat_id) REFERENCES " + TABLE_CHAT + "(id)"+ 
						")";
	    
        // create tables
	    sqLiteDatabase.execSQL(CREATE_CHAT_TABLE);
	    sqLiteDatabase.execSQL(CREATE_CHAT_TABLE_MESSAGES);
	    sqLiteDatabase.execSQL(CREATE_CALL_TABLE);
	    if (!sqLiteDatabase.isReadOnly()) {
	        // Enable foreign key constraints
	        sqLiteDatabase.execSQL("PRAGMA foreign_keys=ON");	        
	    } 
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Drop older tables if existed, as onCreate creates all three again
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAT);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_CALLS);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAT_MESSAGES);
        // create fresh tables
        this.onCreate(sqLiteDatabase);
    }
	    	    
    public void addChatItem(ChatItem chatItem){
    	SQLiteDatabase db = this.getWritableDatabase();    
    	ContentValues values = new ContentValues();
        values.put(KEY_NAME, chatItem.getName()); 
        values.put(KEY_NUMBER, chatItem.getNumber()); 
        values.put(KEY_IMAGE, chatItem.getImage()); 
        values.put(KEY_DELAY, chatItem.getDelayMS());
                        
        // 3. insert
        long id = db.insert(TABLE_CHAT, // table
        null, //nullColumnHack
        values); 
        db.close(); 
        
        // 4. create chat message
        chatItem.setId((int) id);
        addChatMessages(chatItem);
    }
    
    public void addChatMessages(ChatItem chatItem){
    	SQLiteDatabase db = this.getWritableDatabase();
        for (String chatMessage: chatItem.getChatMessages()) {
        	ContentValues values2 = new ContentValues();
        	values2.put(KEY_MESSAGES_CHAT_ID, chatItem.getId());
        	values2.put(KEY_MESSAGES_MESSAGE, chatMessage);
        	 // 5. insert
            db.insert(TABLE_CHAT_MESSAGES, // table
            null,
            values2);
        }         
     
        // 6. close
        db.close(); 
    }
    
    public void addCallItem(CallItem callItem){
    	SQLiteDatabase db = this.getWritableDatabase();    
    	ContentValues values = new ContentValues();
        values.put(KEY_NAME, callItem.getName()); 
        values.put(KEY_NUMBER, callItem.getNumber()); 
        values.put(KEY_IMAGE, callItem.getImage()); 
        values.put(KEY_TYPE, callItem.getType());
                        
        // 3. insert
        db.insert(TABLE_CALLS, // table
        null, //nullColumnHack
        values); 
          
        // 6. close
        db.close(); 
    
    	
    }

    public ChatItem getCallItem(int id){
    	 
        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();
 
        // 2. build query
        Cursor cursor = 
                db.query(TABLE_CHAT, // a. table
                COLUMNS, // b. column names
                 " id = ?", // c. selections 
                        new String[] { String.valueOf(id) }, // d. selections args
                        null, // e. group by
                        null, // f. having
                        null, // g. order by
                        null); // h. limit
 
        // 3. if we got results get the first one, else report that nothing was found
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
 
        // 4. build chat item object
        ChatItem chatItem = new ChatItem();
        // Columns are read by position in the COLUMNS order: id, name, number, image, delay_ms.
        chatItem.setId(Integer.parseInt(cursor.getString(0)));
        chatItem.setName(cursor.getString(1));
        chatItem.setNumber(cursor.getString(2));
        chatItem.setImage(cursor.getString(3));
        chatItem.setDelayMS(Integer.parseInt(cursor.getString(4)));
        cursor.close();

        // 5. return chat item
        return chatItem;
    }
    
   
    public List<ChatItem> getAllChatItems() {
        List<ChatItem> chatItems = new LinkedList<ChatItem>();
 
        // 1. build the query
        String query = "SELECT  * FROM " + TABLE_CHAT;
 
        // 2. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
 
        // 3. go over each row, build ChatItem and add it to list
        if (cursor.moveToFirst()) {
            do {
                ChatItem chatItem = new ChatItem();
                // Positions follow the CREATE TABLE order because of SELECT *. A null delay_ms
                // makes parseInt throw.
                chatItem.setId(Integer.parseInt(cursor.getString(0)));
                chatItem.setName(cursor.getString(1));
                chatItem.setNumber(cursor.getString(2));
                chatItem.setImage(cursor.getString(3));
                chatItem.setDelayMS(Integer.parseInt(cursor.getString(4)));

                // Add chat item to list
                chatItems.add(chatItem);
            } while (cursor.moveToNext());
        }       
        cursor.close();
        return chatItems;
    }
    
    public List<CallItem> getAllCallItems() {
        List<CallItem> callItems = new LinkedList<CallItem>();
 
        // 1. build the query
        String query = "SELECT  * FROM " + TABLE_CALLS + "  ORDER BY id DESC";
 
        // 2. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
 
        // 3. go over each row, build CallItem and add it to list
        if (cursor.moveToFirst()) {
            do {
                CallItem callItem = new CallItem();
                callItem.setId(Integer.parseInt(cursor.getString(0)));
                callItem.setName(cursor.getString(1));
                callItem.setNumber(cursor.getString(2));
                callItem.setImage(cursor.getString(3));
                // Column 4 of the call table is type, not delay.
                callItem.setType(Integer.parseInt(cursor.getString(4)));

                // Add call item to list
                callItems.add(callItem);
            } while (cursor.moveToNext());
        }       
        cursor.close();
        return callItems;
    }
    
    public ArrayList<String> getChatItemMessages(int chatItemID) {
    	 ArrayList<String> chatItemMessages = new ArrayList<String>();
 
        // 1. build the query
        String query = "SELECT  * FROM " + TABLE_CHAT_MESSAGES + " WHERE " + KEY_MESSAGES_CHAT_ID + "=" +  Integer.toString(chatItemID);
 
        // 2. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
 
        // 3. go over each row and add its message text to list
        if (cursor.moveToFirst()) {
            do {
                String chatItemMessage;                
                // Column 2 is the message text, after id and chat_id.
                chatItemMessage = cursor.getString(2);
                chatItemMessages.add(chatItemMessage);
            } while (cursor.moveToNext());
        }       
        cursor.close();
        return chatItemMessages;
    }
    
    public int updateCallItem(ChatItem chatItem) {

		// 1. get reference to writable DB
		SQLiteDatabase db = this.getWritableDatabase();
		// 2. build query
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, chatItem.getName()); 
        values.put(KEY_NUMBER, chatItem.getNumber()); 
        values.put(KEY_IMAGE, chatItem.getImage());
        values.put(KEY_DELAY, chatItem.getDelayMS());
					        
		// 3. updating row
		int i = db.update(TABLE_CHAT, //table
				values, // column/value
				KEY_ID+" = ?", // selections
				new String[] { String.valueOf(chatItem.getId()) }); //selection args
		 
		// 4. close
		db.close();
		 
		return i;
	}

    public void deleteChatItem(ChatItem chatItem){
    	SQLiteDatabase db = this.getWritableDatabase();
    	 
        // 2. delete
        db.delete(TABLE_CHAT,
                KEY_ID+" = ?",
                new String[] { String.valueOf(chatItem.getId()) });
 
        // 3. close
        db.close();
    }
    
    public void deleteCallItem(CallItem callItem){
    	SQLiteDatabase db = this.getWritableDatabase();
    	 
        // 2. delete
        db.delete(TABLE_CALLS,
                KEY_ID+" = ?",
                new String[] { String.valueOf(callItem.getId()) });
 
        // 3. close
        db.close();
    }
    
    public void deleteChatMessage(ChatItem chatItem){
    	SQLiteDatabase db = this.getWritableDatabase();
    	 
        // 2. delete the chat's messages
        db.delete(TABLE_CHAT_MESSAGES,
                KEY_MESSAGES_CHAT_ID+" = ?",
                new String[] { String.valueOf(chatItem.getId()) });
 
        // 3. close
        db.close();
    }
}
