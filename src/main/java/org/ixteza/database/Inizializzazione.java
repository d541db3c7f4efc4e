package org.ixteza.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * Copies the bundled database asset into the app's database path on first run or after an app
 * version upgrade, keeping the user's favourites across the copy.
 */
public class Inizializzazione {

	private static final String DB_NAME = "database.db";
	public static final String PREFS_NAME = "MyPrefsFile";
	
	public static void inizializza(Context context){
		
		copyDataBase(context);
		
	}

	private static void copyDataBase(Context context){
		
		ServiziDatabase servizi = new ServiziDatabase(context);
		
	    SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    
	    int versioneAssociataAlDatabase = getVersioneCorrente(context);
	    int versioneSettings = settings.getInt("versionCode", -1);
	    
	    boolean obbligaAggiornamento = false;
	    
	    // The stored code is -1 on first install, so any real version forces the copy; an
	    // unchanged version skips it.
	    if (versioneSettings < versioneAssociataAlDatabase) {
        	Log.d("Debug","Ho forzato l'aggiornamento del database");
	        obbligaAggiornamento = true;
	    }
		
		try {
			
			//codice che controlla se esiste il file nell'assets
			context.getAssets().open(DB_NAME).close();

			//lista di articoli preferiti per salvarsi gli articoli preferiti
			List<String> listaIdPreferiti = null;

			//ottieni il path da dove aprirlo
			File file = context.getDatabasePath(DB_NAME);
			
			//salva i preferiti nel caso ci sia un database da aggiornare
			if (file.exists()) {
				// Favourites must be read before the copy, because the copy overwrites the whole
				// file; a read failure just loses them.
				try {
					listaIdPreferiti  = servizi.listaIdArticoliPreferiti();
				}
				catch(Exception ecc) {					
				}
			}
			
			//se il database non esiste provvedi a crearlo e se esiste controlla l'obbligo di aggiornamento ed in caso esegui l'aggiornamento
			if (!file.exists() || obbligaAggiornamento) {
		
				// If this throws, the favourites read above are not written back.
				caricaDatabaseDaAsset(context, DB_NAME);
				
				if (listaIdPreferiti != null) { 
					for (int i = 0; i < listaIdPreferiti.size(); i++) { 
						// Ids are re-inserted one by one; a duplicate id makes insertOrThrow fail
						// and ends the restore there.
						servizi.salvarePreferito(listaIdPreferiti.get(i));
					}
				}
			}
			
			// The new version is recorded only once the copy is done, so a failed copy is
			// retried at the next start.
			aggiornaVersione(context);
			
		} catch (Exception ecc){
			ecc.printStackTrace();
		}
		
	}
	
	private static void caricaDatabaseDaAsset(Context context, String nomeFile) throws Exception {
		
		//codice per aprire il database all'interno dell'asset
		
		InputStream dbStream = context.getAssets().open(nomeFile);
		// The helper is opened only to learn the file path; it is closed before the raw bytes are
		// written over it.
		DatabaseHelper db = new DatabaseHelper(context);

		// path per dove verrà creato
		SQLiteDatabase tmp = db.getReadableDatabase();
		String outFileName = tmp.getPath();

		//crea il database
		tmp.close();
		FileOutputStream outputStream = new FileOutputStream(outFileName);
		byte[] buffer = new byte[1024];
		int read = 0;
		
		// A read of 0 or -1 ends the copy; the streams are not closed if an exception is thrown
		// mid-copy.
		while ((read = dbStream.read(buffer)) > 0) {
			outputStream.write(buffer, 0, read);
		}
		outputStream.flush();
		outputStream.close();
		dbStream.close();
		
	}
	
	private static int getVersioneCorrente(Context context) {

		int versionCode = -1;
		
		try{			
			// versionCode is the integer compared with the stored "versionCode" preference.
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e) {
        	return -1;
        }
		
		//verifica l'attuale versione dell'app
		Log.d("Debug",String.valueOf(versionCode));
		
		return versionCode;

	}


	/**
	 * Stores the current version code synchronously with commit so the next start sees it.
	 */
	private static void aggiornaVersione(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putInt("versionCode", getVersioneCorrente(context));
	    editor.commit();
	}
	

}
