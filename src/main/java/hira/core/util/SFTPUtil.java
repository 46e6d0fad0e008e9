package hira.core.util;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import hira.core.exception.BizException;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Wraps one JSch session and one SFTP channel. Call login first, then logout and disconnect to
 * close the channel and the session.
 */
public class SFTPUtil {

	/**
	 * 로깅을 처리하는 클래스
	 */
	public static final Log log = LogFactory.getLog(SFTPUtil.class);

	/**
	 * session and channel stay null until login, so any other method called before it throws
	 * NullPointerException.
	 */
	private JSch jsch;
	private Session session;
	private ChannelSftp channel;

	/** FTP Server */
	public String server = "127.0.0.1";
	/** FTP Server Port */
	public int port = 22;
	/** FTP Server User ID */
	private String username;
	/** FTP Server User Password */
	private String password;
	/** default pwd */
	public String pwd = ".";
	/** local FTP Server Directory */
	public String lcd;

	/**
	 * Create instance
	 * @param serverName : String
	 * @param username : String
	 * @param password : String
	 */
	public SFTPUtil(String serverName, String username, String password) {
		this.server = serverName;
		this.username = username;
		this.password = password;
		this.jsch = new JSch();
	}

	/**
	 * Create instance
	 * @param serverName : String
	 * @param port : int
	 * @param username : String
	 * @param password : String
	 */
	public SFTPUtil(String serverName, int port, String username, String password) {
		this.server = serverName;
		this.port = port;
		this.username = username;
		this.password = password;
		this.jsch = new JSch();
	}

	/**
	 * FTP Server Login
	 * @return : boolean
	 */
	public boolean login() {
		try {
			// 0. 사용자 known_hosts 파일을 호스트키 확인에 사용한다.
			jsch.setKnownHosts(System.getProperty("user.home") + File.separator + ".ssh" + File.separator + "known_hosts");
			// 1. server의 username@hostname 으로 ssh 연결에 사용할 session을 생성한다.
			session = jsch.getSession(username, server, port);
			// 2. password를 지정한다.
			session.setPassword(password);
			// 3. session에 대한 설정을 진행한다.
			java.util.Properties config = new java.util.Properties();
			// 3-1. 보안키를 확인하는 설정을 적용한다. (ssh_config 설정)
			config.put("StrictHostKeyChecking", "yes");
			// With StrictHostKeyChecking set to "yes", connect fails for a host missing from the
			// user's known_hosts file or whose key differs from it; login then returns false.
			session.setConfig(config);
			// session응 서버와 연결한다.
			session.connect();
			// 타임아웃을 설정한다.
			session.setTimeout(60000);
			// sftp를 위한 channel을 생성한다.
			channel = (ChannelSftp) session.openChannel("sftp");
			channel.connect();
			if (log.isDebugEnabled()) log.debug("[SFTPSERVER LOGIN] server=" + server + ",port="+ port);
			if (log.isInfoEnabled()) log.info("[SFTPSERVER LOGIN] server=" + server + ",port="+ port);
			return true;
		} catch (Exception ioe) {
			if(session != null && session.isConnected()) {
				session.disconnect();
			}			
			// Every failure ends up only as a false result.
			return false;
		}
	}

	/**
	 * FTP Server Logout
	 */
	public void logout() {
		try {
			if (log.isInfoEnabled()) log.info("[SFTPSERVER LOGOUT] server=" + server + ",port="+ port);
			// Closes only the channel; the session stays open until disconnect.
			if (channel.isConnected())
				channel.disconnect();
		} catch (Exception ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * FTP Server Disconnect
	 */
	public void disconnect() {
		try {
			if (log.isInfoEnabled()) log.info("[SFTPSERVER DISCONNECT] server=" + server + ",port="+ port);
			if (session.isConnected())
				session.disconnect();
		} catch (Exception ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * Change Directory
	 * @param path : String
	 * @return : boolean
	 * @throws BizException
	 */
	public boolean cd(String path) throws BizException {
		// A closed channel or a failed cd both return false, because the IOException is caught
		// here.
		try {
			if (channel.isClosed()) {
				throw new IOException("SFTP channel is closed.");
			}
			channel.cd(path);
			if (log.isDebugEnabled()) log.debug("[SFTPSERVER CHANGE DIR] " + path);
			// pwd keeps the path exactly as given, which may be relative. It starts as "." and is
			// used by list() and listAttr().
			pwd = path;
			return true;
		} catch (Exception ex) {
			return false;
		}

	}

	/**
	 * List Information
	 * @param path : String
	 * @return : List
	 */
	public List list(String path) {
		// Entries are returned as "name@DIR" or "name@FILE". On error, the list returned may be
		// empty or partial.
		List list = new Vector();
		try {
			if (channel.isClosed()) {
				throw new IOException("SFTP channel is closed.");
			}
			Vector entries = channel.ls(path);
			if (log.isDebugEnabled()) log.debug("[SFTPSERVER LS] " + path + "(" + entries.size() + ")");
			if (entries != null) {
				for (int i = 0; i < entries.size(); i++) {
					Object entry = entries.elementAt(i);
					if (entry instanceof com.jcraft.jsch.ChannelSftp.LsEntry) {
						String fileName = ((com.jcraft.jsch.ChannelSftp.LsEntry)entry).getFilename();
						SftpATTRS attr = ((com.jcraft.jsch.ChannelSftp.LsEntry)entry).getAttrs();
						String type = attr.isDir() ? "DIR" : "FILE";
						list.add(fileName + "@" + type);
					}
				}
			}
		} catch (Exception ex) {
			if (log.isErrorEnabled()) log.error("[SFTPSERVER LS] " + path);
			ex.printStackTrace();
		}
		return list;
	}

	/**
	 * List Information for Current Directory
	 * @return : List
	 */
	public List list() {
		return list(this.pwd);
	}

	/**
	 * List Information with File Attribute
	 * @return : List
	 */
	public List listAttr(String path) {
		// Same listing as list, but returns the raw LsEntry objects.
		List list = new Vector();
		try {
			if (channel.isClosed()) {
				throw new IOException("SFTP channel is closed.");
			}
			Vector entries = channel.ls(path);
			if (log.isDebugEnabled()) log.debug("[SFTPSERVER LS ATTR] " + path + "(" + entries.size() + ")");
			if (entries != null) {
				for (int i = 0; i < entries.size(); i++) {
					Object entry = entries.elementAt(i);
					if (entry instanceof com.jcraft.jsch.ChannelSftp.LsEntry) {
						list.add((com.jcraft.jsch.ChannelSftp.LsEntry)entry);
					}
				}
			}
		} catch (Exception ex) {
			if (log.isErrorEnabled()) log.error("[SFTPSERVER LS] " + path);
			ex.printStackTrace();
		}
		return list;
	}

	/**
	 * List Information for Current Directory with File Attribute
	 * @return : List
	 */
	@SuppressWarnings({ "unchecked" })
	public List listAttr() {
		return listAttr(this.pwd);
	}

	/**
	 * 파일명만 추출하여 배열로 반환한다. (semicolon 구분)
	 *
	 * @param list : List
	 * @return : String[]
	 */
	public String[] getExtrctFileNames(List list){

		// Keeps only FILE entries. For example ["a.txt@FILE", "b@DIR", "c.txt@FILE"] gives
		// {"a.txt", "c.txt"}, because split drops the trailing empty part. An empty list gives
		// {""}. An entry without '@' makes substring(-1) throw.
		StringBuffer sb = new StringBuffer();

		for(int i=0; i<list.size() ; i++){

			String ele = list.get(i).toString();
			int pos = ele.indexOf("@");
			if("@FILE".equals(ele.substring(pos))){

				sb.append(ele.substring(0, pos));
				if(i != list.size()) sb.append(";");
			}
		}

		String[] fileNames = sb.toString().split(";");
		if(fileNames != null)
			return fileNames;
		else
			return null;

	}

	/**
	 * 파일명만 추출한다.
	 *
	 * @param ele : String
	 * @return : String
	 */
	public String getExtrctFileName(String ele){

		// pos > 0 requires a non-empty name. indexOf finds the first '@', so "a@b@FILE" compares
		// "b@FILE" and returns "".
		int pos = ele.indexOf("@");
		if( pos > 0 && "FILE".equals(ele.substring(pos+1)) )
			return ele.substring(0, pos);
		else
			return "";

	}

	/**
	 * 디렉토리명만 추출한다.
	 *
	 * @param ele : String
	 * @return : String
	 */
	public String getExtrctDirectoryName(String ele){

		int pos = ele.indexOf("@");
		if( pos > 0 && "DIR".equals(ele.substring(pos+1)) )
			return ele.substring(0, pos);
		else
			return "";

	}

	/**
	 * FileDownLoad Service - sftp get fileName
	 *
	 * @param src : String - file full name(source file)
	 * @param dst : String - file full name(target file)
	 * @throws IOException : IOException
	 */
	 public void get(String src, String dst) throws IOException {
		try {
			// An empty src or dst returns without transferring anything.
			if ("".equals(dst.trim())) {
				return;
			}
			if ("".equals(src.trim())) {
				return;
			}
			// Creates the missing parent directory of dst first. A dst with neither "/" nor the
			// platform separator makes substring throw StringIndexOutOfBoundsException.
			if (dst.lastIndexOf("/") > 0) {
				String parentDir = dst.substring(0, dst.lastIndexOf("/"));
				if (!new File(parentDir).exists()) {
					if (log.isTraceEnabled()) log.trace("[SFTPSERVER get] MKDIR=" + parentDir);
					new File(parentDir).mkdirs();
				}
			} else {
				String parentDir = dst.substring(0, dst.lastIndexOf(System.getProperty("file.separator")));
				if (!new File(parentDir).exists()) {
					if (log.isTraceEnabled()) log.trace("[SFTPSERVER get] MKDIR=" + parentDir);
					new File(parentDir).mkdirs();
				}
			}
			channel.get(src, dst);
			if (log.isDebugEnabled()) log.debug("[SFTPSERVER get] src=" + src + ", dst=" + dst);
		} catch (SftpException e) {
			// Only the message of the SftpException is carried into the IOException.
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * FileUpLoad Service - sftp put fileName
	 *
	 * @param src : String - file full name(source file)
	 * @param dst : String - file full name(target file)
	 * @throws IOException : IOException
	 */
	public void put(String src, String dst) throws IOException {
		try{
			if("".equals(dst.trim()) ) return;
			if("".equals(src.trim()) ) return;

			File srcFile = new File(src);

			// These local checks fail with a clear message before any transfer starts.
			if(!srcFile.exists()) throw new IOException("Can not exist file in " + src + " location.");
			if(!srcFile.canRead()) throw new IOException("Can not read file permission.");

			channel.put( src, dst );
			if (log.isDebugEnabled()) log.debug("[SFTPSERVER put] src=" + src + ", dst=" + dst);
		}catch(SftpException e){
			throw new IOException(e.getMessage());
		}
	}



	/**
	 * FileUpLoad Service - sftp put Overwrite Force fileName
	 *
	 * @param src : String - file full name(source file)
	 * @param dst : String - file full name(target file)
	 * @throws IOException : IOException
	 */
	public void putForce(String src, String dst) throws IOException {
		try{
			if("".equals(dst.trim()) ) return;
			if("".equals(src.trim()) ) return;

			File srcFile = new File(src);

			if(!srcFile.exists()) throw new IOException("Can not exist file in " + src + " location.");
			if(!srcFile.canRead()) throw new IOException("Can not read file permission.");

			// Passes OVERWRITE explicitly.
			channel.put( src, dst, ChannelSftp.OVERWRITE );
			if (log.isDebugEnabled()) log.debug("[SFTPSERVER putForce] src=" + src + ", dst=" + dst);
		} catch(SftpException e){
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * SFTP 접속 지연에 따른 Timeout 설정 method - <b>millisecond</b>
	 *
	 * @param millisecond : int - Timeout 적용할 milleseconds
	 * @throws JSchException : JSchException - JSch Session Timeout 설정시 예외발생건
	 */
	public void setTimeout(int millisecond) throws JSchException {
		// Valid only after login has created the session.
		session.setTimeout(millisecond);
	}

	/**
	 * Local FTP Server Directory move
	 * @param path : String
	 */
	public void lcd(String path){
		// lcd, rm, rmDir and mkdir print failures and return normally, so callers cannot tell
		// whether they succeeded. The lcd field changes only when channel.lcd succeeds.
		try {
			channel.lcd(path);
			this.lcd = path;
			if (log.isDebugEnabled()) log.debug("[SFTPSERVER lcd] " + path);
		} catch (SftpException e) {
			e.printStackTrace();
		}
	}

	/**
	 * FTP Server rm
	 * @param path : String
	 */
	public void rm(String path) {
		try {
			channel.rm(path);
			if (log.isDebugEnabled()) log.debug("[SFTPSERVER rm] " + path);
		} catch (SftpException e) {
			e.printStackTrace();
		}
	}

	/**
	 * FTP Server rmdir
	 * @param path : String
	 */
	public void rmDir(String path) {
		try {
			channel.rmdir(path);
			if (log.isDebugEnabled()) log.debug("[SFTPSERVER rmdir] " + path);
		} catch (SftpException e) {
			e.printStackTrace();
		}
	}

	/**
	 * FTP Server mkdir
	 * @param path : String
	 */
	public void mkdir(String path) {
		try {
			channel.mkdir(path);
			if (log.isDebugEnabled()) log.debug("[SFTPSERVER mkdir] " + path);
		} catch (SftpException e) {
			e.printStackTrace();
		}
	}

}
