/*
 * Serves as the app's data layer over one SQLite database: every public method builds a fresh
 * DatabaseHelper from the stored Context, opens it readable or writable, runs a single query or
 * write, copies the cursor rows into model objects (Post, PostText, Category, SuperCategory) and
 * closes both cursor and helper before returning. No connection or cursor is held between calls,
 * so the methods can be called in any order and the Context is the only shared state. Posts,
 * favourites (table preferiti), categories and view counts each live in their own tables.
 * Inizializzazione uses listaIdArticoliPreferiti and salvarePreferito to carry the favourites over
 * when the database file is replaced.
 */
package org.ixteza.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ixteza.model.Category;
import org.ixteza.model.Post;
import org.ixteza.model.PostText;
import org.ixteza.model.SuperCategory;

/***
 * 
 * Classe ServiziDatabase
 * 
 * Funge da interfaccia con il database
 * 
 * Sono presenti query e parametri
 * 
 */

public class ServiziDatabase{

	/**
	 * Held only to build a new DatabaseHelper inside each method; nothing is opened until a method
	 * runs.
	 */
	private Context context;
	private static final String DATABASE_TABLE = "POSTS";

	/**
	 * Returns only favourite ids, highest id first; listaIdArticoliPreferiti reads column 0.
	 */
	private static final String queryIdPostsPreferiti = "select t.id from preferiti t order by t.id desc";
	/**
	 * The join keeps only favourites whose id also exists in posts, so a favourite id with no post
	 * row is silently left out of the list.
	 */
	private static final String queryPostsPreferiti = "select t.id, t.title, t.publishing_date, t.updating_date,t.miniatura from posts t, preferiti p where p.id = t.id order by t.publishing_date desc";

	/**
	 * The two placeholders are bound in SQLite's "limit offset, count" order, e.g. limiteInferiore
	 * 20 and numeroArticoli 10 give rows 21 to 30 of the ordering. The rowid column is selected
	 * but never read by listaArticoli.
	 */
	private static final String queryPostsDateAsc = "select t.id, t.title,t.publishing_date, t.updating_date, t.miniatura, t.rowid from posts t order by t.publishing_date asc limit ?, ?;";
	private static final String queryPostsDateDesc = "select t.id, t.title,t.publishing_date, t.updating_date, t.miniatura, t.rowid from posts t order by t.publishing_date desc limit ?, ?;";
	/**
	 * These read the articles table, whose columns (views, PUBLISHINGDATE) differ from posts:
	 * listaArticoli takes both dates from PUBLISHINGDATE and no thumbnail for them.
	 */
	private static final String queryArticlesViewsAsc = "select t.id, t.title, t.views, t.PUBLISHINGDATE, t.categoryId, t.rowid, c.name as categoryName, s.name as superCategoryName from articles t, categories c, superCategories s where t.categoryId = c.id and c.superCategoryId = s.id order by t.views asc limit ?, ?;";
	/**
	 * Inner joins on categories and superCategories drop any article whose category or
	 * supercategory row is absent.
	 */
	private static final String queryArticlesViewsDesc = "select t.id, t.title, t.views, t.PUBLISHINGDATE, t.categoryId, t.rowid, c.name as categoryName, s.name as superCategoryName from articles t, categories c, superCategories s where t.categoryId = c.id and c.superCategoryId = s.id order by t.views desc limit ?, ?;";
	
	
	
	/**
	 * Stores the context only; constructing the object opens nothing.
	 */
	public ServiziDatabase(Context context){
		
		this.context = context;
		
	}
	
	
	
	/**
	 * Dates go in as epoch milliseconds via getTime, which the list methods turn back with new
	 * Date(getLong). Both dates must be non-null or getTime throws a NullPointerException.
	 */
	private static ContentValues createContentValues(Post post) {
		
		ContentValues values = new ContentValues();
		
		values.put("ID", post.getId());
		values.put("TITLE", post.getTitle());
		values.put("PUBLISHING_DATE", post.getPublishingDate().getTime());
		values.put("UPDATING_DATE", post.getUpdatingDate().getTime());
		values.put("MINIATURA", post.getMiniatura());
		values.put("CONTENT", post.getTesto());
		
		return values;
	}

	
	/**
	 * count(*) always yields exactly one row, so moveToFirst needs no check; an empty table gives
	 * 0.
	 */
	public int numeroArticoli(){

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		
		String queryString = "select count(*) from posts";
		
	    Cursor cursor = database.rawQuery(queryString, null);
	    cursor.moveToFirst();
	    int numero = cursor.getInt(0);	
	    cursor.close();
	    databaseHelper.close();
	    
		return numero;
		
	}

	
	/**
	 * The aggregate always returns one row; the value is the largest stored epoch-millisecond
	 * update time.
	 */
	public long maxUpdatingDate(){

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		
		String queryString = "select max(updating_date) from posts";
		
	    Cursor cursor = database.rawQuery(queryString, null);
	    cursor.moveToFirst();
	    long tempo = cursor.getLong(0);	
	    cursor.close();
	    databaseHelper.close();
	    
		return tempo;
		
	}
	
	
	/**
	 * On an empty table there is no row and the id is null.
	 */
	public String articoloCasuale(){

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		
		// The whole table is ordered randomly and only the first id is kept, so each call may
		// return a different post.
		String queryString = "select id from posts order BY random() limit 1";
		
	    Cursor cursor = database.rawQuery(queryString, null);
	    String id = cursor.moveToFirst() ? cursor.getString(0) : null;
	    cursor.close();
	    databaseHelper.close();
	    
		return id;
		
	}
	
	
	/**
	 * String.valueOf turns a null id into the text "null", so a null argument looks for a post
	 * with that literal id.
	 */
	public boolean seArticoloPresente(String id){
		
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		
		String queryString = "select count(*) from posts t where t.id = ?";
		
	    Cursor cursor = database.rawQuery(queryString, new String[] {String.valueOf(id)});
	    cursor.moveToFirst();
	    long numero = cursor.getLong(0);
	    
	    cursor.close();
	    databaseHelper.close();
	    
		if(numero > 0){
		
			return true;
			
		}
		else{
			
			return false;
		}
		
	}

	
	/**
	 * The finally block closes the helper even when the query throws, which matters because
	 * Inizializzazione calls this on an existing file and swallows any exception it raises.
	 */
	public ArrayList<String> listaIdArticoliPreferiti(){
	
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		try {
		
			SQLiteDatabase database = databaseHelper.getReadableDatabase();
	
			Cursor cursor = database.rawQuery(queryIdPostsPreferiti, null);
			
			ArrayList<String> array = new ArrayList<String>();
			boolean onePiu = cursor.moveToFirst();
	    
			while (onePiu) {
	    	
				String id = cursor.getString(0);

				// The id is read before the cursor moves, so advancing first and adding after
				// still keeps every row in query order.
				onePiu = cursor.moveToNext();
				array.add(id);

			}
			cursor.close();
	    
			return array;
		
		} finally {
			
			databaseHelper.close();
			
		}
		
	}

	
	
	/**
	 * Maps each joined row into a Post with id, title, both dates from milliseconds and the
	 * thumbnail; the content is not loaded.
	 */
	public ArrayList<Post> listaArticoliPreferiti(){
	
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		
	    Cursor cursor = database.rawQuery(queryPostsPreferiti, null);
	    
	    ArrayList<Post> array = new ArrayList<Post>();
		Post postTemp;
		boolean onePiu = cursor.moveToFirst();

		while (onePiu) {
	    	
			//Ottiene i dati
			postTemp = new Post();
			postTemp.setId(cursor.getString(0));
			postTemp.setTitle(cursor.getString(1));
			postTemp.setPublishingDate(new Date(cursor.getLong(2)));
			postTemp.setUpdatingDate(new Date(cursor.getLong(3)));
			postTemp.setMiniatura(cursor.getString(4));
	    	
			//Passa alla prossima riga
			onePiu = cursor.moveToNext();
			
			//Aggiunge il post alla lista
			array.add(postTemp);

		}
		cursor.close();
	    
		databaseHelper.close();
		
		return array;
	}

	
	/**
	 * Same counting pattern as seArticoloPresente but against preferiti; any count above zero
	 * means the id is a favourite.
	 */
	public boolean sePreferito(String id){
		
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		
		String queryString = "select count(*) from preferiti t where t.id = ?";
		
	    Cursor cursor = database.rawQuery(queryString, new String[] {String.valueOf(id)});
	    cursor.moveToFirst();
	    long numero = cursor.getLong(0);
	    
	    cursor.close();
	    databaseHelper.close();
	    
		if(numero > 0){
		
			return true;
			
		}
		else{
			
			return false;
		}
		
	}

	
	
	/**
	 * insertOrThrow raises an exception instead of returning -1 when the insert fails, so in
	 * Inizializzazione's restore loop the first failure ends the loop and is caught there.
	 */
	public void salvarePreferito(String id){

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("ID", id);
		
		database.insertOrThrow("preferiti", null, contentValues);
		
		databaseHelper.close();

		
	}

	
	
	
	/**
	 * Removes every preferiti row with that id; an id that is not there leaves the table
	 * unchanged.
	 */
	public void cancellarePreferito(String id){

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		
		database.delete("preferiti", "ID = ?", new String[] {String.valueOf(id)});
		
		databaseHelper.close();
		
	}

	
	
	/**
	 * tipoRicerca picks the query: "0" newest first, "1" oldest first, "2" most viewed, "3" least
	 * viewed. Any other string throws before the database is opened, and a null one throws a
	 * NullPointerException from the string switch.
	 */
	public ArrayList<Post> listaArticoli(long limiteInferiore, long numeroArticoli, String tipoRicerca){
	
		
		String queryExecute = null;
		
		switch(tipoRicerca){
		
			case "0":
				
				queryExecute = queryPostsDateDesc;
				break;
			
			case "1":
				
				queryExecute = queryPostsDateAsc;
				break;
				
			case "2":
				
				queryExecute = queryArticlesViewsDesc;
				break;
				
			case "3":
				
				queryExecute = queryArticlesViewsAsc;
				break;
				
				default:
					
					throw new UnsupportedOperationException("Tipo ricerca non supportato"); 
		}
		
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
	    // Offset and count are passed as text because rawQuery only accepts String arguments.
	    Cursor cursor = database.rawQuery(queryExecute, new String[] {String.valueOf(limiteInferiore), String.valueOf(numeroArticoli)});
	    
	    ArrayList<Post> array = new ArrayList<Post>();
		Post postTemp;
		boolean onePiu = cursor.moveToFirst();
		// The views queries have PUBLISHINGDATE in column 3 and no thumbnail.
		boolean perVisite = tipoRicerca.equals("2") || tipoRicerca.equals("3");

		while (onePiu) {
	    	
			//Ottiene i dati
			postTemp = new Post();
			postTemp.setId(cursor.getString(0));
			postTemp.setTitle(cursor.getString(1));
			postTemp.setPublishingDate(new Date(cursor.getLong(perVisite ? 3 : 2)));
			postTemp.setUpdatingDate(new Date(cursor.getLong(3)));
			if (!perVisite) postTemp.setMiniatura(cursor.getString(4));
	    	
			//Passa alla prossima riga
			onePiu = cursor.moveToNext();
			
			//Aggiunge il post alla lista
			array.add(postTemp);

		}
		cursor.close();
	    
		databaseHelper.close();
		
		return array;
	}

	
	
	/**
	 * Builds the search by inlining the text into SQL: single quotes are doubled so the text stays
	 * inside its literal, then it is trimmed and upper-cased to match upper() of the column, which
	 * makes the match ignore letter case.
	 */
	public ArrayList<Post> cercaArticoli(String testo, boolean nelTesto, boolean parolaIntera) {

		testo = testo.replace("'","''");
		
		testo = testo.trim().toUpperCase();
		
		//Inizia la stringa della query da eseguire
		String queryExecute = "select t.id, "
				+ "t.title,"
				+ "t.publishing_date, "
				+ "t.updating_date, "
				+ "t.miniatura, "
				+ "t.rowid from posts t";
				
		// Substring search: '%TEXT%' matches the text anywhere in the content; % or _ typed by the
		// user also act as LIKE wildcards.
		String queryExecuteContenutoLike = queryExecute + " where (upper(t.content) like '%" + testo + "%') order by t.publishing_date desc";
		// Whole-word search with case-sensitive glob, hence the upper-casing. The three patterns
		// cover the word at the start followed by a non-letter, at the end after a non-letter, or
		// in between two non-letters. For CAT, "CAT DOG", "A CAT" and "THE CAT SAT" match but
		// "CATALOG" does not; digits count as non-letters.
		String queryExecuteContenutoFullText = queryExecute + " where ((upper(t.content) glob '" + testo + "[^A-Z]*') or (upper(t.content) glob '*[^A-Z]" + testo + "') or (upper(t.content) glob '*[^A-Z]" + testo + "[^A-Z]*') ) order by t.publishing_date desc";
		
		String queryExecuteTitoloLike = queryExecute + " where ((upper(t.title) like '%" + testo + "%') ) order by t.publishing_date desc";
		// Same three whole-word patterns as for the content, applied to the title.
		String queryExecuteTitoloFullText = queryExecute + " where ((upper(t.title) glob '" + testo + "[^A-Z]*') or (upper(t.title) glob '*[^A-Z]" + testo + "') or (upper(t.title) glob '*[^A-Z]" + testo + "[^A-Z]*') ) order by t.publishing_date desc";
		//Ottiene l'accesso al database
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		
		Cursor cursor;
		
		//Verifica se bisogna cercare nel testo degli articoli oppure nei titoli
		if(nelTesto){
			
			//Nel testo
			
			//Verifica se bisogna cercare tutta la parola oppure parte di essa
			if(parolaIntera){
				
				//Cerca tutta la parola
				cursor = database.rawQuery(queryExecuteContenutoFullText, null);

			}
			else{
				
				//Cerca parte della parola
				cursor = database.rawQuery(queryExecuteContenutoLike, null);
				
			}
			
		}
		else{
			
			//Nel titolo
			
			//Verifica se bisogna cercare tutta la parola oppure parte di essa
			if(parolaIntera){
				
				//Cerca tutta la parola
				cursor = database.rawQuery(queryExecuteTitoloFullText, null);
			}
			else{
				
				//Cerca parte della parola
				cursor = database.rawQuery(queryExecuteTitoloLike, null);
				
			}
			
		}

		//Dichiara come array un ArrayList di Post
		ArrayList<Post> array = new ArrayList<Post>();
		
		//Verifica se è stata restituita qualche riga
		if (cursor.moveToFirst()) {

			//Dichiara un oggetto Post temp
			Post postTemp;

			//Conserva in onePiu il risultato del passaggio dell'oggetto alla prossima riga e false se non c'è nessun'altra riga a seguire
			boolean onePiu = false;

			// A do-while fits here because moveToFirst has already confirmed a first row.
			do {
			
				postTemp = new Post();

				//Ottiene i dati
				postTemp.setId(cursor.getString(0));
				postTemp.setTitle(cursor.getString(1));
				postTemp.setPublishingDate(new Date(cursor.getLong(2)));
				postTemp.setUpdatingDate(new Date(cursor.getLong(3)));
				postTemp.setMiniatura(cursor.getString(4));
		    	
				//Passa alla prossima riga
				onePiu = cursor.moveToNext();
				
				array.add(postTemp);
		    
			} while (onePiu);
			
		}
		cursor.close();

		//Chiude il database
		databaseHelper.close();

		//Restituisce l'array
		return array;
	}

	
	
	/**
	 * Reads title, thumbnail and content of the post with this id from POSTS; if several rows
	 * share the id, only the first is used.
	 */
	public PostText testoPost(String id) throws Exception{
		
		//Ottiene i dati
		 DatabaseHelper databaseHelper = new DatabaseHelper(
		 context);
		 SQLiteDatabase database = databaseHelper.getReadableDatabase();
		
		 String where = "ID = ?";
		 
		 Cursor cursor = database.query(DATABASE_TABLE, new String[] { "TITLE","MINIATURA","CONTENT"}, where, new String[] { String.valueOf(id) }, null, null, null);
		 cursor.moveToFirst();
		 String title = cursor.getString(0);
		 String miniatura = cursor.getString(1);
		 String contenuto = cursor.getString(2);

		 //Costruisce un PostText contenente il testo dell'articolo, titolo e miniatura
		 PostText postText = new PostText();
		 postText.setTitle(title);
		 postText.setMiniatura(miniatura);
		 postText.setTesto(contenuto);
		 
		 cursor.close();
		 databaseHelper.close();
		 
		 return postText;
		
	}

	
	
	/**
	 * Returns one flat list mixing SuperCategory and Category objects: each supercategory is
	 * followed by its own categories, both ordered by ID, so supercategories 1 and 2 with
	 * categories 10 and 11 under 1 give [S1, C10, C11, S2]. The element type tells the two kinds
	 * apart.
	 */
	public List<Object> listaCategorie() {
		List<Object> elementi = new ArrayList<>();

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase database = databaseHelper.getReadableDatabase();

		// The same column pair is used for both tables, so SUPERCATEGORIES and CATEGORIES must
		// both have ID and NAME.
		String[] columns = { "ID", "NAME" };
		Cursor cursor = database.query("SUPERCATEGORIES", columns, null, null,
				null, null, "ID");

		SuperCategory superCategory;
		Category category;

		boolean onePiu = cursor.moveToFirst();

		while (onePiu) {
			// Assegna la supercategoria
			superCategory = new SuperCategory();

			superCategory.setId(cursor.getLong(0));
			superCategory.setName(cursor.getString(1));

			onePiu = cursor.moveToNext();
			elementi.add(superCategory);

			// Ottiene le sottocategorie
			// Esegue la query
			String where = "SUPERCATEGORYID = " + superCategory.getId();

			Cursor cursorTemp = database.query("CATEGORIES", columns,
					where, null, null, null, "ID");
			
			boolean onePiuTemp = cursorTemp.moveToFirst();
			while (onePiuTemp) {
				// Assegna la categoria
				category = new Category();

				// Ottiene i dati
				category.setId(cursorTemp.getLong(0));
				category.setName(cursorTemp.getString(1));

				// Passa alla prossima categoria
				onePiuTemp = cursorTemp.moveToNext();
				elementi.add(category);
			}
			cursorTemp.close();

		}
		cursor.close();

		databaseHelper.close();

		return elementi;

	}

	

	/**
	 * A null categoryId builds "CATEGORYID = null", which matches no row, so the list is empty.
	 */
	public List<Post> listaArticoliFiltrata(Long categoryId) {

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase database = databaseHelper.getReadableDatabase();

		// Esegue la query
		String where = "CATEGORYID = " + categoryId;

		// VIEWS, CATEGORYID and ROWID are selected but only columns 0, 1 and 3 are read, and no
		// thumbnail is set on these posts.
		Cursor cursor = database.query("POSTS", new String[] { "ID", "TITLE", "VIEWS", "PUBLISHINGDATE", "CATEGORYID", "ROWID" },
				where, null, null, null, "ID DESC");

		
		
		List<Post> array = new ArrayList<Post>();
		Post postTemp;
		boolean onePiu = cursor.moveToFirst();

		while (onePiu) {
	    	
			//Ottiene i dati
			postTemp = new Post();
			postTemp.setId(cursor.getString(0));
			postTemp.setTitle(cursor.getString(1));
			// Column 3 here is PUBLISHINGDATE, the only date these rows have.
			postTemp.setPublishingDate(new Date(cursor.getLong(3)));
			postTemp.setUpdatingDate(new Date(cursor.getLong(3)));
	    	
			//Passa alla prossima riga
			onePiu = cursor.moveToNext();
			
			//Aggiunge il post alla lista
			array.add(postTemp);

		}
		cursor.close();
	    
		
		
		
		databaseHelper.close();

		return array;

	}


	/**
	 * Each post is inserted on its own with CONFLICT_REPLACE, so a row that clashes on a unique
	 * key is replaced rather than duplicated. With no surrounding transaction, a failure partway
	 * leaves the earlier posts already written; an empty list only opens and closes the database.
	 */
	public void salvareArticoli(List<Post> postAdds) {

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase database = databaseHelper.getWritableDatabase();

		for (int i = 0; i < postAdds.size(); i ++) {

			database.insertWithOnConflict(DATABASE_TABLE, null, createContentValues(postAdds.get(i)),
					SQLiteDatabase.CONFLICT_REPLACE);

		}

		databaseHelper.close();

	}


}
