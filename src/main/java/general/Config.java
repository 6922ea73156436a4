package general;

import java.util.HashMap;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JComponent;

import yacy.Codings;

/**
 * Configuration of the admin client: GUI, logging and connection settings.
 */
public class Config{
	//Table that maps a Connect (target servers) to a password
	public HashMap<String, String> connects;
	public String version=null;
	
	public static final int LOG_QUIET=0;
	public static final int LOG_NORMAL=1;
	public static final int LOG_DEBUG=2;
	
	public static final int neededSVNRevision=3117;
	
	//the following public variables are configuration stuff for the admin-client which might not be useful in general
	
	//Infos about wheater to use compressions etc. on http
	public boolean useGZipEncoding=false;
	public boolean useHTTP11=true;
	public boolean useChunkedTransfer=true;
	//Log configuration
	public boolean logShowAlways=false;
	public int logHideDelay=5000;
	/**
	 * Wheater the logs should always check for updates for their panes
	 * To be usefull this requires, that a interval is given into the configs.
	 */
	public boolean useGlobalUpdateDelay=false;
	/**
	 * Interval to update logs. Is relevant only when useGlobalUpdateDelay is set to true.
	 */
	public int globalUpdateDelay=3000;
	public String connectOnStartup=null;
	public boolean noConnectOnStartup=false;
	public boolean noVersionCheck=false;
	//Override values for connect on startup. User Override overrides also connectOnStartup
	public String connectOnStartupOverride=null;
	public String connectOnStartupOverrideUser=null;
	public String connectOnStartupOverridePwd=null;
	
	public boolean useHTTPS=false;
	//Connection timeout
	public int timeout=10000;
	
	//Size of the GUI-Frame
	public int WindowWidth=700;
	public int WindowHeight=520;
	
	//Log level can be
	//	0: print nothing
	//	1: print small amount of information/progress
	//	2: print debug data 
	public int logLevel=LOG_NORMAL;
	/**
	 * Flag to turn off loading of plugins.
	 */
	public boolean loadPlugins=true;
	
	public JComponent busyAnimator=null;
	public Log log=null;
	
	//Configured proxy server
	public String proxyHost=null;
	public int proxyPort=0;
	public boolean proxyEnabled=false;
	
	public Config(String ver) {
		connects=new HashMap<String, String>();
		this.version=ver;
	}

    public String getVersion() {
	return this.version;
    }
	
	public boolean isProxyEnabled(){
		return proxyEnabled;
	}
	
	public String getProxyHost(){
		return proxyHost;
	}
	
	public int getProxyPort(){
		return proxyPort;
	}
	
	public void log(Throwable e){
		// Normal level prints only the message, debug the full stack trace, quiet nothing.
		if(logLevel==LOG_NORMAL){
			System.err.println(e.getMessage());
		} else if(logLevel==LOG_DEBUG){
			e.printStackTrace();
		} /* No output in quiet mode */
	}
	
	public void log(String text, Throwable e){
		if(logLevel==LOG_NORMAL){
			// Text and message are joined without a separator.
			System.err.println(text + e.getMessage());
		} else if(logLevel==LOG_DEBUG){
			e.printStackTrace();
		} /* No output in quiet mode */
	}
	
	public void log(String normal){
		// Prints without a newline; null text is skipped.
		if(logLevel > LOG_QUIET && normal!= null) System.out.print(normal);
	}
	
	public void log(String normal, boolean newLine){
		log(normal);
		if(logLevel > LOG_QUIET && newLine) System.out.println();
	}
	
	public void logDebugAdditional(String normal, String debug){
		if(logLevel > LOG_QUIET){
			System.out.print(normal);
			if(logLevel == LOG_DEBUG) System.out.print(debug);
		}
	}
		
	public void logDebugAdditional(String normal, String debug, boolean newLine){
		logDebugAdditional(normal, debug);
		if(logLevel > LOG_QUIET && newLine) System.out.println();
	}
	
	public void logDebug(String debug){
		if(logLevel == LOG_DEBUG) System.out.print(debug);
	}
	
	public void logDebug(String debug, boolean newLine){
		logDebug(debug);
		if(logLevel == LOG_DEBUG && newLine) System.out.println();
	}
	
	public void logDebug(Throwable e){
		if(logLevel==LOG_DEBUG){
			e.printStackTrace();
		} 
	}
	
	//Stores the proxy server; it is applied to HttpUrlConnection on the next setProxyEnabled call.
	public void setProxy(String host, int port){
		this.proxyHost=host;
		this.proxyPort=port;
	}
	
	//Turn HttpUrlConnection proxy on/off for all future connections.
	//Note you may need setProxy to set host and port
	public void setProxyEnabled(boolean yes){
		proxyEnabled=yes;
		updateProxySettings();
	}
	
	private void updateProxySettings(){
		// These are JVM-wide system properties, so the proxy applies to every later
		// HttpURLConnection; a missing host, port 0 or disabled flag removes both.
		if(proxyHost==null || proxyPort==0 || proxyEnabled==false){
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		} else {
			System.setProperty("http.proxyHost", proxyHost);
			System.setProperty("http.proxyPort", Integer.toString(proxyPort));
		}
	}
	
	public void putConnect(String host, int port, String user, String password){
		// Key format is user@host:port, e.g. user "admin", host "localhost" and port 8090 give
		// "admin@localhost:8090"; save() and load() use the same key as the preference name.
		connects.put(user + '@' + host + ':' + port, password);
	}
	
	public void putConnectPlain(String host, int port, String user, String password){
		// Stores the MD5 hex of "user:password" rather than the password itself, the form
		// getConnect returns.
		putConnect(host, port, user, Codings.encodeMD5Hex(Codings.encodeString(user + ':' + password)));
	}
	
	//Returns the md5 of user:password
	public String getConnect(String host, int port, String user){
		return connects.get(user + '@' + host + ':' + port);
	}
	
	public void load(){
		Preferences connectsPrefs=Preferences.userRoot().node("yacy-admin").node("connects");
		Preferences settingsPrefs=Preferences.userRoot().node("yacy-admin").node("settings");
		
		useGZipEncoding=settingsPrefs.getBoolean("useGZip", false);
		useHTTP11=settingsPrefs.getBoolean("http/1.1", true);
		useChunkedTransfer=settingsPrefs.getBoolean("use-chunked-transfer", true);
		// The stored flag is inverted: "loghide" true means the log is not always shown.
		logShowAlways=!settingsPrefs.getBoolean("loghide",true);
		logHideDelay=settingsPrefs.getInt("loghide-interval",3000);
		useGlobalUpdateDelay=settingsPrefs.getBoolean("update-interval_enabled", false);
		globalUpdateDelay=settingsPrefs.getInt("update-interval", 3000);
		connectOnStartup=settingsPrefs.get("auto-connect", "");
		// Any stored value other than "https" selects plain http.
		useHTTPS=settingsPrefs.get("connect-type", "http").equals("https");
		timeout=settingsPrefs.getInt("connection-timeout", 10000);
		// setProxy only stores the values; the following setProxyEnabled call is what writes the
		// system properties, so this order must stay.
		setProxy(settingsPrefs.get("proxyHost", null), settingsPrefs.getInt("proxyPort", 0));
		setProxyEnabled(settingsPrefs.getBoolean("proxyEnabled", false));
		try {
			// Entries are added to the existing map, so connects put before load() are kept unless
			// a stored key overwrites them.
			for(int i=0; i<connectsPrefs.keys().length; i++){
				connects.put(connectsPrefs.keys()[i],connectsPrefs.get(connectsPrefs.keys()[i], ""));
			}
		} catch (BackingStoreException e) {
			log(e);
		}
		WindowWidth=settingsPrefs.getInt("WindowWidth", 700);
		WindowHeight=settingsPrefs.getInt("WindowHeight", 520);
	}
	
	public void save(){
		Preferences connectsPrefs=Preferences.userRoot().node("yacy-admin").node("connects");
		Preferences settingsPrefs=Preferences.userRoot().node("yacy-admin").node("settings");
		
		settingsPrefs.putBoolean("useGZip", useGZipEncoding);
		settingsPrefs.putBoolean("http/1.1", useHTTP11);
		settingsPrefs.putBoolean("use-chunked-transfer", useChunkedTransfer);
		settingsPrefs.putBoolean("loghide",!logShowAlways);
		settingsPrefs.putInt("loghide-interval",logHideDelay);
		settingsPrefs.putBoolean("update-interval_enabled", useGlobalUpdateDelay);
        	settingsPrefs.putInt("update-interval", globalUpdateDelay);
		settingsPrefs.put("auto-connect", connectOnStartup);
		settingsPrefs.put("connect-type", useHTTPS ? "https" : "http");
		settingsPrefs.putInt("connection-timeout", timeout);
		settingsPrefs.put("proxyHost", proxyHost==null?"":proxyHost);
		settingsPrefs.putInt("proxyPort", proxyPort);
		settingsPrefs.putBoolean("proxyEnabled",proxyEnabled);
		
		try {
			// Clearing first drops connects removed from the map since the last save; if it fails
			// the error is logged and the current entries are still written.
			connectsPrefs.clear();
		} catch (BackingStoreException e) {
			log("Error on saving history.",e);
		}
		for(String key : connects.keySet()){
			connectsPrefs.put(key, connects.get(key));
		}
		
		settingsPrefs.putInt("WindowWidth", WindowWidth);
		settingsPrefs.putInt("WindowHeight", WindowHeight);
	}
}
