/*
 * Runs a resumable, chunked upload flow and registers files for download, keeping file state in
 * the HTTP session. receiveFile answers a getFileInfo request by storing a HiraFile under the
 * session key "__HIRA_FILE_" plus a unique name, and reports how many bytes of its .tmp file
 * already exist; attachFile requests then append posted chunks to that .tmp file inside the
 * directory that the _SUB_DIR property names. parseFileInfo runs on the later form submit: it
 * claims those session entries by name into the added-files list and builds deleted and existing
 * lists confined to the same directory. One of the save methods must follow to move the added temp
 * files into a sub directory under a unique, original or caller-set name. addDownloadableFile
 * checks a path, may pass it through docSafer, and stores it under a fresh UUID session key that
 * it returns; the extension helpers match names against a list of allowed patterns.
 */
package hira.support.innorix;

import com.oreilly.servlet.MultipartRequest;
import com.oreilly.servlet.multipart.DefaultFileRenamePolicy;

import hira.core.exception.BizException;
import hira.core.file.HiraFile;
import hira.core.service.HiraAbstractService;
import hira.core.service.PropertyService;
import hira.support.markany.DocSafer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * @Class Name : HiraFileService
 * @Description : 파일 업로드, 다운로드 관련 공용 Service
 *                 업로드된 파일 정보를 Session 에 지정한뒤
 *                 다운로드 요청시 파일 정보를 직접 접근한다.
 *                 addDownloadableFile 메서드 참고
 */
public class HiraFileService extends HiraAbstractService {

	/**
	 * Suffix of the file that receives chunks while an upload is in progress; getFileInfo reports
	 * its length as the resume offset and attachFile appends to it, so both must use the same
	 * suffix.
	 */
	private static final String FILE_TEMP_SUFFIX = ".tmp";
	/**
	 * Session key for the list of files claimed by parseFileInfo and later moved by the save
	 * methods or removed by delete.
	 */
	private static final String KEY_ADDED_FILES = "__HIRA_FILE_ADDED_FILES";
	/**
	 * Session key for files the form reports as already stored; each entry is resolved inside the
	 * _SUB_DIR directory.
	 */
	private static final String KEY_EXIST_FILES = "__HIRA_FILE_EXIST_FILES";
	/**
	 * Session key for files the form reports as deleted, resolved the same way as the existing
	 * ones.
	 */
	private static final String KEY_REMOVED_FILES = "__HIRA_FILE_REMOVED_FILES";

	/**
	 * Name of the multipart parameter whose value is itself a property key; propertiesService maps
	 * that key to the business root directory used by receiveFile and parseFileInfo.
	 */
	private static final String DEFINED_PATH_KEY = "_SUB_DIR";
	/**
	 * Extensions, compared ignoring case, that make the four- and five-argument
	 * addDownloadableFile hand the file to docSafer.encFile.
	 */
	private static final String DRMEXT[] = { "hwp", "ppt", "pptx", "xls", "xlsx", "pdf",
			"txt", "doc", "docx", "gul" };
	private static final String CHARSETS[] = { "EUC_KR", "KSC5601",
		"ISO-8859-1", "UTF-8", "ASCII"}; 
	
	
	
	/**
	 * Path fragments that turn the docSafer step off: if the resolved download path contains any
	 * of them anywhere, the file is registered as found even when its extension is in DRMEXT.
	 */
	private static final String DRMEXLIST[] = { "share/attach/rv/scan", "share/hira/exmdmd/answer",
		"share/internet/C03", "share/exmdmd/exm_dmd/", "share/attach/rv/simsabank", "share/attach/rv/kdrg"};
	
	//파일 확장자 체크
	private static final String[] VALID_EXTENTION = { "bmp", "jpg", "jpeg",
			"gif", "tif", "tiff", "png", "mp3", "zip", "7z", "arj", "tar",
			"gz", "rar", "tgz", "z[0-9][0-9]", "txt", "csv", "xml", "hwp",
			"pdf", "xls", "xlsx", "doc", "docx", "ppt", "pptx", "odf", "hira",
			"ocm", "dcom", "dcm", "l[0-9][0-9]", "sam", "der", "wmv", "avi", "mp4", "cxx" };

	/**
	 * 겅통 properties 지정
	 */
	@Resource(name = "propertiesService")
	private PropertyService propertiesService;

	/**
	 * Used only by the four- and five-argument addDownloadableFile; the path returned by encFile
	 * replaces the one stored in the session.
	 */
	@Resource(name = "docSafer")
	private DocSafer docSafer;

	/**
	 * 
	 * multipart form 업로드 용 (요청마다 request 속성에 둔다)
	 */
	private static final String KEY_MULTI = "__HIRA_FILE_MULTIPART";

	/**
	 * 파일 수신 기본 디렉토리
	 * 
	 * receiveFile() 호출시 초기화
	 */
	private File comTempDir;

	/*
	 * @return 파일 삭제 목록(session)
	 */
	@SuppressWarnings("unchecked")
	public List<HiraFile> getRemovedFiles(HttpServletRequest request) {
		// Creates the list lazily and stores it in the session, so the same list object is
		// returned and changed across calls until the key is removed; the next two getters follow
		// the same pattern.
		if (null != request.getSession().getAttribute(KEY_REMOVED_FILES)) {
			return (List<HiraFile>) request.getSession().getAttribute(
					KEY_REMOVED_FILES);
		} else {
			List<HiraFile> removedFiles = new ArrayList<HiraFile>();
			request.getSession().setAttribute(KEY_REMOVED_FILES, removedFiles);
			return removedFiles;
		}
	}

	/*
	 * @return 기존 존재 파일 목록 (session)
	 */
	@SuppressWarnings("unchecked")
	public List<HiraFile> getExistFiles(HttpServletRequest request) {
		if (null != request.getSession().getAttribute(KEY_EXIST_FILES)) {
			return (List<HiraFile>) request.getSession().getAttribute(
					KEY_EXIST_FILES);
		} else {
			List<HiraFile> existFiles = new ArrayList<HiraFile>();
			request.getSession().setAttribute(KEY_EXIST_FILES, existFiles);
			return existFiles;
		}
	}

	/*
	 * @return 추가된 파일 목록 (session)
	 */
	@SuppressWarnings("unchecked")
	public List<HiraFile> getAddedFiles(HttpServletRequest request) {
		if (null != request.getSession().getAttribute(KEY_ADDED_FILES)) {
			return (List<HiraFile>) request.getSession().getAttribute(
					KEY_ADDED_FILES);
		} else {
			List<HiraFile> addedFiles = new ArrayList<HiraFile>();
			request.getSession().setAttribute(KEY_ADDED_FILES, addedFiles);
			return addedFiles;
		}
	}

	/**
	 * 세션에 저장된 추가/기존/삭제 파일 목록 초기화
	 * 
	 * @param request
	 */
	public void removeSessionFile(HttpServletRequest request) {
		// After this, the next getter call on each key starts a new empty list.
		request.getSession().removeAttribute(KEY_ADDED_FILES);
		request.getSession().removeAttribute(KEY_EXIST_FILES);
		request.getSession().removeAttribute(KEY_REMOVED_FILES);
	}

	/**
	 * UUID 기반의 고유한 이름을 생성한다.
	 * 
	 */
	private String generateUUIDName() {
		// Supplies a name for a new upload when the client sends no _newname; the random UUID text
		// keeps names distinct and contains no path separators.
		return UUID.randomUUID().toString();
	}

	/**
	 * 지정된 디렉토리 하위의 파일 경로를 반환한다. 디렉토리 밖을 가리키면 예외를 발생한다.
	 */
	private File resolveInDir(File baseDir, String name) throws IOException {
		// Both sides are canonicalized, so "..", "." and symbolic links are resolved before
		// comparing. Example: base /data/up with name "../etc/x" gives /data/etc/x, which does not
		// start with "/data/up/" and is rejected.
		File base = baseDir.getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		String basePath = base.getPath();
		// The trailing separator stops a sibling such as /data/up2/x from passing a prefix test
		// against /data/up, and it also rejects a name that resolves to the base directory itself.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!target.getPath().startsWith(basePath)) {
			throw new IOException("허용되지 않은 파일 경로입니다 : " + name);
		}
		return target;
	}

	/**
	 * 
	 * 파일 업로드시 전송된 매개변수를 파싱하여 세션의 추가/삭제/기존 파일 목록을 구성한다. <br/>
	 * 
	 * _SUB_DIR 매개변수로 context-properties.xml 에 정의된 업무 디렉토리를 찾는다. <br/>
	 * 
	 */
	@SuppressWarnings("unchecked")
	public void parseFileInfo(HttpServletRequest request,
			HttpServletResponse response) throws BizException {
		// 공통 파일 수신 디렉토리를 지정한다.
		File tmpDir = new File(
				propertiesService.getString("fileStorePath_co_temp"));

		// 지정한 공통 파일 수신 디렉토리가 없을 경우 생성한다.
		try {
			// Creates the shared receive directory if needed, then parses the multipart body; the
			// MultipartRequest is kept as a request attribute because getParameter and
			// getParameterNames read it later in the same request.
			if (!tmpDir.exists()) {
				FileUtils.forceMkdir(tmpDir);
			}
			// 3 * 1024 * 1024 = 3,145,728 bytes is passed as the post size limit to
			// MultipartRequest; a failure there surfaces as IOException and is rethrown as
			// BizException at the end. DefaultFileRenamePolicy renames a posted file rather than
			// overwrite one of the same name.
			int nSizeLimit = 3 * 1024 * 1024; // 최대 업로드 파일 크기를 3M 로 설정
			MultipartRequest multi = null;
			multi = new MultipartRequest(request, tmpDir.getCanonicalPath(),
					nSizeLimit, "UTF-8", new DefaultFileRenamePolicy());
			request.setAttribute(KEY_MULTI, multi);

			// The _SUB_DIR value is a property key, not a path; its property value names the
			// directory that deleted and existing names are confined to.
			String preDefinedPathFromKey = propertiesService.getString(multi
					.getParameter(DEFINED_PATH_KEY));

			// A missing _SUB_DIR value or an unmapped key aborts with BizException before any
			// session list is touched.
			if (StringUtils.isBlank(multi.getParameter(DEFINED_PATH_KEY)))
				throw new BizException("업무의 ROOT_KEY 로 지정된 정보가 없습니다.");

			if (StringUtils.isBlank(preDefinedPathFromKey))
				throw new BizException("업무의 ROOT_KEY 로 지정된 "
						+ preDefinedPathFromKey
						+ " 로 정의된 값이 context-properties.xml 에 없습니다.");

			File definedDir = new File(preDefinedPathFromKey);

			// Exposes the raw _SUB_DIR key to later code handling this request.
			request.setAttribute("FILE_ROOT_KEY",
					multi.getParameter(DEFINED_PATH_KEY));

			// 업로드된 파일 정보 파싱
			// _innods_filename 에 세션에 등록된 파일의 고유 이름이 전달된다
			String[] strFilename = multi.getParameterValues("_innods_filename");
			multi.getParameterValues("_innods_filesize");

			/*
			 * 업로드 된 파일 수신 해더 파싱
			 */
			if (strFilename != null) {
				// Setting null drops the previous added list (same effect as removeAttribute), so
				// getAddedFiles below starts a fresh one; this happens only when the form sends at
				// least one name.
				request.getSession().setAttribute(KEY_ADDED_FILES, null);
				// 마지막 순번 부터 처리
				for (int i = strFilename.length - 1; i >= 0; i--) {
					// Each name is the unique name that receiveFile used as the session key
					// suffix; a name with no session entry, for example one already claimed, is
					// skipped silently.
					HiraFile file = getSessionFile(request, strFilename[i]);

					if (null != file && egovLogger.isDebugEnabled()) {
						egovLogger.debug("[InnoDS uploaded info] saved path : "
								+ file.getCanonicalFile());
						egovLogger.debug("[InnoDS uploaded info] size : "
								+ file.getSize());
						egovLogger
								.debug("[InnoDS uploaded info] original name : "
										+ file.getOriginalName());
						egovLogger.debug("[InnoDS uploaded info] exist? : "
								+ new File(file.getCanonicalPath()).exists());
					}

					if (null != file) {
						file.setOrder(i);
						getAddedFiles(request).add(file);
					}
				}
			}

			// 삭제된 파일 해더 파싱
			String[] strDeleted = multi
					.getParameterValues("_innods_deleted_file");

			// Like the added list, the removed list is reset only when the parameter is present;
			// each name must resolve inside definedDir, or resolveInDir throws IOException, which
			// becomes BizException.
			if (strDeleted != null) {
				request.getSession()
						.setAttribute(KEY_REMOVED_FILES, null);
				for (int i = 0; i < strDeleted.length; i++) {
					HiraFile file = new HiraFile(resolveInDir(definedDir,
							strDeleted[i]).getCanonicalPath());
					getRemovedFiles(request).add(file);
				}
			}

			/*
			 * 이미 업로드되어 존재하는 파일 해더 파싱
			 */
			String[] strExist = multi.getParameterValues("_innods_exist_file");

			// Same handling for files already stored: reset the list, then confine each name to
			// definedDir.
			if (strExist != null) {
				request.getSession().setAttribute(KEY_EXIST_FILES, null);
				for (int i = 0; i < strExist.length; i++) {
					System.out.println(strExist[i]);
					HiraFile file = new HiraFile(resolveInDir(definedDir,
							strExist[i]).getCanonicalPath());
					getExistFiles(request).add(file);
				}
			}
		} catch (IOException e) {

			// Any IOException (directory creation, multipart parsing, path rejection) is logged
			// and turned into BizException; lists rebuilt before the failure stay in the session.
			egovLogger.error("파일 저장 실패", e);
			throw new BizException("파일 저장 실패 : " + e.getMessage());
		}
	}

	/**
	 * 파일 UUID와 request Session 에 등록된 HiraFile 을 반환한다.
	 * 
	 * @param request
	 * @return
	 */
	private HiraFile getSessionFile(HttpServletRequest request, String fileUUID) {
		// Removes the entry as it returns it, so each uploaded file can be claimed only once; the
		// key format matches the one receiveFile and addDownloadableFile write.
		String key = "__HIRA_FILE_" + fileUUID;
		Object file = request.getSession().getAttribute(key);

		if (null != file) {
			request.getSession().removeAttribute(key);
			return (HiraFile) file;
		} else
			return null;
	}

	/**
	 * InnoDS 가 전송한 파일을 캐쉬 디렉토리에 임시 저장한다. 파일 전송시, 지정된 ROOT 키에 해당하는 사전 정의된 디렉토리가
	 * 지정되어야 한다.
	 * <ul>
	 * <li>ROOT_KEY 명은 _SUB_DIR 로 예약되어 있다.</li>
	 * </ul>
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws FileNotFoundException
	 */
	public String receiveFile(HttpServletRequest request,
			HttpServletResponse response) throws FileNotFoundException {
		// Builds a response body of XML-like elements; an unknown or missing _action leaves it
		// empty. Only a missing receive directory escapes as an exception, and other IOExceptions
		// end as <code>0001</code>.
		StringBuffer sout = new StringBuffer();
		if (egovLogger.isDebugEnabled())
			egovLogger.debug("파일 수신 기본 디렉토리 확인");
		// 공통 파일 수신 디렉토리를 지정한다. - 지정한 공통 파일 수신 디렉토리가 없을 경우 시스템 설정에 문제가 있으므로,
		// 예외를 발생한다.
		comTempDir = new File(
				propertiesService.getString("fileStorePath_co_temp"));
		// comTempDir is reassigned on every call and read only inside receiveFile; posted chunks
		// land there before being appended to the target file.
		if (!comTempDir.exists()) {
			throw new FileNotFoundException(
					"파일 수신 기본 폴더 미지정 됨. context-properties.xml 에 fileStorePath_co_temp 를 지정하세요");
		}
		if (egovLogger.isDebugEnabled())
			egovLogger.debug("fileStorePath_co_temp 로 지정된 디렉토리 : " + comTempDir);
		File definedDir = null;
		// Each multipart post is capped at 3 * 1024 * 1024 bytes, so a larger file arrives as
		// several attachFile posts appended in turn; chunks are copied with a 50 * 1024 = 51,200
		// byte buffer.
		int maxSize = 3 * 1024 * 1024;
		int BUFFER_SIZE = 50 * 1024;
		try {

			if (!comTempDir.exists()) {
				if (egovLogger.isInfoEnabled()) {
					egovLogger.info("파일 수신 기본 디렉토리 없음. 생성 시도");
				}
				// 공통 디렉토리가 없을 경우 생성 시도한다.
				FileUtils.forceMkdir(comTempDir);

				// 그래도 생성되지 않는다면, 예외처리
				if (!comTempDir.exists()) {
					throw new IOException("파일 수신 기본 디렉토리로 지정된 " + comTempDir
							+ " 디렉토리를 생성할 수 없습니다. 수동 생성 또는 권한 확인하세요");
				}
			}

			MultipartRequest multi = null;

			multi = new MultipartRequest(request, comTempDir.getCanonicalPath(),
					maxSize, "UTF-8", new DefaultFileRenamePolicy());
			String action = multi.getParameter("_action");
			if (egovLogger.isDebugEnabled())
				egovLogger.debug("_action : " + action);
			String orgFileName = null;
			String uniqueName = null;
			// Maps _SUB_DIR to the business directory; only a null value is rejected here, and
			// that IOException is caught below and reported as <code>0001</code>.
			String definedPathFromKey = propertiesService.getString(multi
					.getParameter(DEFINED_PATH_KEY));
			if (egovLogger.isDebugEnabled())
				egovLogger.debug("업무 파일 루트 디렉토리 : "
						+ multi.getParameter(DEFINED_PATH_KEY));
			if (null == definedPathFromKey) {
				egovLogger.error(multi.getParameter(DEFINED_PATH_KEY)
						+ " 로 정의된 값이 context-properties.xml 에 없습니다. 대소문자도 확인하세요");
				throw new IOException(multi.getParameter(DEFINED_PATH_KEY)
						+ " 로 정의된 값이 context-properties.xml 에 없습니다.");
			}
			definedDir = new File(definedPathFromKey);
			if (egovLogger.isDebugEnabled())
				egovLogger.debug("context-properties.xml 의 값으로 대체된 디렉토리 : "
						+ definedDir);

			// The business directory is created on demand; if it still does not exist afterwards,
			// the request ends with <code>0001</code>.
			if (!definedDir.exists()) {
				if (egovLogger.isInfoEnabled()) {
					egovLogger.info("업무 파일 루트 디렉토리 없음. 생성 시도");
				}
				// 업무 파일 저장용 디렉토리가 없을 경우 생성 시도한다.
				FileUtils.forceMkdir(definedDir);
				// 그래도 생성되지 않는다면, 예외처리
				if (!definedDir.exists()) {
					String errorMsg = "업무 파일 루트 디렉토리로 지정된 " + definedDir
							+ " 디렉토리를 생성할 수 없습니다. 수동 생성 또는 권한 확인하세요";
					egovLogger.error(errorMsg);
					throw new IOException(errorMsg);
				}
			}

			/******************************************
			 * [ 파일메타 정보 요청 시 ]
			 ******************************************/
			if (action != null && action.equals("getFileInfo")) {
				if (egovLogger.isDebugEnabled())
					egovLogger.debug("파일 메타 정보 수신");
				orgFileName = multi.getParameter("_filename");
				uniqueName = multi.getParameter("_newname");
				long fileSize = 0L;
				File fileTempPath = null;

				// With _newname, the current length of <name>.tmp is the resume offset; for
				// example, 1,048,576 bytes already written returns
				// <file_offset>1048576</file_offset>. Without it, a fresh UUID starts at offset 0.
				if (uniqueName != null) {
					fileTempPath = resolveInDir(definedDir, uniqueName
							+ FILE_TEMP_SUFFIX);
					if (true == fileTempPath.exists()) {
						fileSize = fileTempPath.length();
					}
					fileTempPath = resolveInDir(definedDir, uniqueName);
				} else {
					uniqueName = generateUUIDName();
					// No resolveInDir here, because a generated UUID has no separators.
					fileTempPath = new File(definedDir, uniqueName);
				}

				if (egovLogger.isDebugEnabled()) {
					egovLogger.debug("파일 원본 이름 : " + orgFileName
							+ ", 파일 Unique 이름 : " + uniqueName + " size : "
							+ fileSize);
				}

				// The session entry points at the .tmp path that attachFile appends to, provided
				// attachFile's _filename equals the name returned here; parseFileInfo later claims
				// it by the same name.
				HiraFile file = new HiraFile(fileTempPath.getCanonicalPath()
						+ FILE_TEMP_SUFFIX);
				file.setUniqueName(uniqueName);
				file.setTempName(uniqueName + FILE_TEMP_SUFFIX);
				file.setOriginalName(orgFileName);

				// The key "__HIRA_FILE_" plus the unique name is what parseFileInfo looks up
				// through _innods_filename.
				request.getSession().setAttribute(
						"__HIRA_FILE_" + file.getUniqueName(), file);

				if (egovLogger.isDebugEnabled()) {
					egovLogger.debug("[InnoDS transfering info] saved path : "
							+ file.getCanonicalFile());
					egovLogger.debug("[InnoDS transfering info] size : "
							+ file.getSize());
					egovLogger.debug("[InnoDS transfering info] original name : "
							+ file.getOriginalName());
					egovLogger.debug("[InnoDS transfering info] exist? : "
							+ new File(file.getCanonicalPath()).exists());
				}

				// Returned values: the offset to resume from, the unique name for later requests,
				// and the final path without the suffix.
				sout.append("<file_offset>" + fileSize + "</file_offset>");
				sout.append("<file_name>" + uniqueName + "</file_name>");
				sout.append("<file_path>" + fileTempPath.getCanonicalPath()
						+ "</file_path>");

				/******************************************
				 * [ 데이타처리 요청 시 ]
				 ******************************************/
			} else if (action != null && action.equals("attachFile")) {
				if (egovLogger.isDebugEnabled())
					egovLogger.debug("파일 데이타 수신");
				String filename = null;
				filename = multi.getParameter("_filename");
				// Requires _filesize to parse as a long; a missing or non-numeric value throws
				// NumberFormatException, which the IOException handlers here do not catch.
				Long.parseLong(multi.getParameter("_filesize"));
				long existSize = 0L;
				boolean isAppend = false;
				// MultipartRequest has already stored this chunk in comTempDir; its contents are
				// appended to <filename>.tmp in the business directory, which must resolve there
				// or the request ends with <code>0001</code>.
				File tempFile = multi.getFile("_file");
				File uploadFilePath = resolveInDir(definedDir, filename
						+ FILE_TEMP_SUFFIX);

				// An existing target means a later chunk, so the target is opened in append mode
				// and its size before this chunk is recorded; a missing target is created fresh.
				if (true == uploadFilePath.exists()) {
					isAppend = true;
					existSize = uploadFilePath.length();
				}

				if (egovLogger.isDebugEnabled())
					egovLogger.debug("분할된 파일 수신");

				FileOutputStream fos = null;
				FileInputStream fis = null;

				try {
					fos = new FileOutputStream(uploadFilePath, isAppend);
					fis = new FileInputStream(tempFile);
					int reads = 0;
					byte readBuf[] = new byte[BUFFER_SIZE];
					while (-1 != (reads = fis.read(readBuf))) {
						fos.write(readBuf, 0, reads);
					}
					if (egovLogger.isDebugEnabled())
						egovLogger.debug("분할되어 업로드된 파일을 저장된 파일에 병합");
					// 0000 reports a merged chunk; on a copy failure, 0001 plus the size before
					// this chunk lets the sender repeat from that offset.
					sout.append("<code>0000</code>");

				} catch (IOException e) {
					sout.append("<code>0001</code>");
					sout.append("<file_offset>" + existSize + "</file_offset>");
				} finally {
					// Streams are closed before the chunk is deleted, and the chunk is removed
					// whether or not the copy worked, so comTempDir does not keep posted parts.
					IOUtils.closeQuietly(fis);
					IOUtils.closeQuietly(fos);
					FileUtils.forceDelete(tempFile);
				}
			}
		} catch (IOException e) {

			// Any IOException from setup, path resolution or chunk cleanup is logged and appended
			// as <code>0001</code> after whatever was already written.
			egovLogger.error("파일 저장 실패", e);
			sout.append("<code>0001</code>");
		}
		return sout.toString();
	}

	/**
	 * parseFileInfo() 로 수신한 multipart 요청의 매개변수 값 반환<br/>
	 * 
	 * @param key
	 * @return
	 */
	public String getParameter(String key) {
		// Reads the MultipartRequest that parseFileInfo stored on the current thread's request;
		// receiveFile stores none, so without a prior parseFileInfo in the same request the
		// attribute is null and the call fails with NullPointerException.
		return ((MultipartRequest) RequestContextHolder.currentRequestAttributes().getAttribute(KEY_MULTI, RequestAttributes.SCOPE_REQUEST)).getParameter(key);
	}

	/**
	 * 수신한 요청의 모든 매개 변수 명칭 목록 반환<br/>
	 * 
	 * @return
	 */
	public Enumeration getParameterNames() {
		// Same precondition as getParameter.
		return ((MultipartRequest) RequestContextHolder.currentRequestAttributes().getAttribute(KEY_MULTI, RequestAttributes.SCOPE_REQUEST)).getParameterNames();
	}

	/*************************************************************
	 * 업로드 파일 변환 및 저장
	 *************************************************************/

	public void delete(HttpServletRequest request) {
		// Force-deletes every claimed temp file; a failure is printed and the loop continues, then
		// the list is emptied so no later save moves these entries.
		for (HiraFile f : getAddedFiles(request)) {
			try {
				FileUtils.forceDelete(f);
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		getAddedFiles(request).clear();
	}

	/**
	 * @param f
	 * @param newName
	 * @return
	 * @throws IOException
	 */
	private HiraFile moveToSubDir(HiraFile f, String newName)
			throws IOException {
		// The target is <parent of f>/<subDir>/<newName>, confined to that sub directory, so a
		// name carrying ".." is rejected with IOException.
		HiraFile nf = null;
		nf = new HiraFile(resolveInDir(new File(f.getParentFile(), f
				.getSubDir()), newName).getCanonicalPath());

		// FileUtils.moveFile renames the file, or copies and deletes it, and fails if the target
		// already exists.
		FileUtils.moveFile(f, nf);

		try {
			// Copies bean properties from the old object onto the new one (destination first), so
			// names and the sub directory set by the save methods carry over to the moved file;
			// copy failures are only printed.
			BeanUtils.copyProperties(nf, f);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return nf;
	}

	/**
	 * new File(parent, "") is the parent itself, so an empty subDirRelative keeps files in the
	 * business directory; forceMkdir succeeds when the directory already exists.
	 */
	private File mkSubDir(HiraFile hiraFile, String subDirRelative)
			throws IOException {
		File subDir = null;
		subDir = new File(hiraFile.getParent(), subDirRelative);
		FileUtils.forceMkdir(subDir);
		return subDir;
	}

	/**
	 * Equivalent to saveWithUniqueFileName with no sub directory.
	 */
	public List<HiraFile> save(HttpServletRequest request) throws IOException {
		return saveWithUniqueFileName(request, "");
	}

	/**
	 * InnoDS 가 전송한 파일을 고유 이름(UUID)으로 저장한다.
	 * 
	 * @return
	 * @throws IOException
	 */
	public List<HiraFile> saveWithUniqueFileName(HttpServletRequest request) throws IOException {
		return saveWithUniqueFileName(request, "");
	}

	/**
	 * InnoDS 가 전송한 파일을 지정된 상대 디렉토리에 고유 이름(UUID)으로 저장한다.
	 * 
	 * @param request
	 * @param subDirRelative
	 * @return
	 * @throws IOException
	 */
	public List<HiraFile> saveWithUniqueFileName(HttpServletRequest request,
			String subDirRelative) throws IOException {
		// 추가된 파일 목록을 이동처리할 상대 디렉토리 생성
		for (HiraFile f : getAddedFiles(request)) {
			// The first pass records the sub directory and server name on each claimed file and
			// creates the directories; the second pass moves the files. Example: /data/up/abc.tmp
			// with unique name abc and sub "notice" ends as /data/up/notice/abc.
			f.setSubDir(subDirRelative);
			f.setServerName(f.getUniqueName()); // 서버 명칭 중복 가능예방차원에서 UUID만
												// 사용처리
			mkSubDir(f, subDirRelative);
		}

		// 세션에 추가된 임시 파일 처리
		for (int i = 0; i < getAddedFiles(request).size(); i++) {

			HiraFile f = getAddedFiles(request).get(i);
			String newName = f.getUniqueName();

			f = moveToSubDir(f, newName);
			// The moved object replaces the temp one in the session list, so the returned list,
			// which is the session list itself, describes final paths.
			getAddedFiles(request).set(i, f);

		}

		return getAddedFiles(request);

	}

	/**
	 * @return
	 * @throws IOException
	 */
	public List<HiraFile> saveWithOriginalFileName(HttpServletRequest request) throws IOException {
		// Keeps files in the business directory under their original names.
		return saveWithOriginalFileName(request, "");
	}

	/**
	 * 별도의 서버파일명을 부여하지 않고 원본 명칭으로 변경하여 저장한다.
	 * 
	 * @param request
	 * @param subDirRelative
	 * @return
	 * @throws IOException
	 */
	public List<HiraFile> saveWithOriginalFileName(HttpServletRequest request,
			String subDirRelative) throws IOException {
		// 추가된 파일 목록을 이동처리할 상대 디렉토리 생성
		for (HiraFile f : getAddedFiles(request)) {
			// The server name becomes the client-reported original name, which the move later
			// confines to the sub directory.
			f.setSubDir(subDirRelative);
			f.setServerName(f.getOriginalName());
			mkSubDir(f, subDirRelative);
		}

		// 추가된 파일의 원본 파일명과 중복된 명칭의 파일을 찾아 예외 처리한다.
		for (HiraFile f : getAddedFiles(request)) {
			// All targets are checked before any file moves, so a clash on one file leaves every
			// temp file in place, although directories made in the first pass remain.
			File newFile = new File(new File(f.getParentFile(), f.getSubDir()), f.getOriginalName());
			if (newFile.exists()) {
				throw new IOException(f.getOriginalName() + " 이름의 지정된 파일 "
						+ f.getOriginalName() + " 이 이미 존재합니다.");
			}
		}

		// 세션에 추가된 임시 파일 처리
		for (int i = 0; i < getAddedFiles(request).size(); i++) {
			HiraFile f = getAddedFiles(request).get(i);
			String newName = f.getOriginalName();

			f = moveToSubDir(f, newName);
			getAddedFiles(request).set(i, f);
		}

		return getAddedFiles(request);
	}

	/**
	 * @param request
	 * @return
	 * @throws IOException
	 */
	public List<HiraFile> saveWithServerFileName(HttpServletRequest request) throws IOException {
		// Same with no sub directory; server names must already be set on the claimed files.
		return saveWithServerFileName(request, "");
	}

	/**
	 * 서버 파일명으로 변경하여 저장한다. <br/>
	 * 
	 * @param request
	 * @param subDirRelative
	 * @return
	 * @throws IOException
	 */
	public List<HiraFile> saveWithServerFileName(HttpServletRequest request,
			String subDirRelative) throws IOException {
		// 추가된 파일 목록을 이동처리할 상대 디렉토리 생성
		for (HiraFile f : getAddedFiles(request)) {
			// The server name stays whatever was set on each file before this call.
			f.setSubDir(subDirRelative);
			f.setServerName(f.getServerName());
			mkSubDir(f, subDirRelative);
		}

		// 서버 파일명이 없거나 중복된 명칭의 파일이 있으면 예외 처리한다.
		for (HiraFile f : getAddedFiles(request)) {

			// A blank server name is reported with NullPointerException and an existing target
			// with IOException, both before any file moves.
			if (StringUtils.isBlank(f.getServerName())) {

				throw new NullPointerException(f.getOriginalName()
						+ " 파일의 서버 파일 이름이 지정되지 않았습니다.");
			}

			File newFile = new File(new File(f.getParentFile(), f.getSubDir()), f.getServerName());
			if (newFile.exists()) {
				throw new IOException(f.getOriginalName() + " 이름의 custom 파일 "
						+ f.getServerName() + " 이 이미 존재합니다.");
			}
		}

		// 세션에 추가된 임시 파일 처리
		for (int i = 0; i < getAddedFiles(request).size(); i++) {
			HiraFile f = getAddedFiles(request).get(i);
			String newName = f.getServerName();

			f = moveToSubDir(f, newName);
			getAddedFiles(request).set(i, f);
		}

		return getAddedFiles(request);
	}

	/**
	 * 지정된 파일을 InnoDS 를 다운로드 요청시 할당한다.
	 * 
	 * @param filepath
	 * @param filesize
	 * @param filename
	 * @param request
	 * @return
	 */
	public String addDownloadableFile(HttpServletRequest request, String filepath, String filesize, String filename) throws Exception {

		// 여러 인코딩으로 변환해도 파일이 없을 경우 예외처리 (찾은 경로를 등록한다)
		String found;
		// Tries the path as given, then eight re-decodings in a fixed order (bytes of one charset
		// read as another), keeping the first that exists; if none exists, it throws
		// NullPointerException. Whichever form matched is the one registered.
		if (new File(found = filepath).exists() == false) {
			if (new File(found = new String(filepath.getBytes("EUC-KR"), "EUC-KR")).exists() == false) {
				System.out.println("@@@@@  addDownloadableFile ENCODING EUC-KR TO EUC-KR");
				if (new File(found = new String(filepath.getBytes("ISO-8859-1"), "EUC-KR")).exists() == false) {
					System.out.println("@@@@@  addDownloadableFile ENCODING ISO-8859-1 TO EUC-KR");
					if (new File(found = new String(filepath.getBytes("KSC5601"), "EUC-KR")).exists() == false) {
						System.out.println("@@@@@  addDownloadableFile ENCODING KSC5601 TO EUC-KR");
						if (new File(found = new String(filepath.getBytes("UTF-8"), "EUC-KR")).exists() == false) {
							System.out.println("@@@@@  addDownloadableFile ENCODING UTF-8 TO EUC-KR");
							if (new File(found = new String(filepath.getBytes("EUC-KR"), "UTF-8")).exists() == false) {
								System.out.println("@@@@@  addDownloadableFile ENCODING EUC-KR TO UTF-8");
								if (new File(found = new String(filepath.getBytes("ISO-8859-1"), "UTF-8")).exists() == false) {
									System.out.println("@@@@@  addDownloadableFile ENCODING ISO-8859-1 TO UTF-8");
									if (new File(found = new String(filepath.getBytes("KSC5601"), "UTF-8")).exists() == false) {
										System.out.println("@@@@@  addDownloadableFile ENCODING KSC5601 TO UTF-8");
										if (new File(found = new String(filepath.getBytes("UTF-8"), "UTF-8")).exists() == false) {
											System.out.println("@@@@@  addDownloadableFile ENCODING UTF-8 TO UTF-8");
											throw new NullPointerException("파일이 존재하지 않습니다.");
										}
									}
								}
							}
						}
					}
				}
			}
		}
		filepath = found;

		// filesize must be text that NumberUtils.isNumber accepts, for example "1024"; null or ""
		// throws NullPointerException.
		if (NumberUtils.isNumber(filesize) == false) {
			throw new NullPointerException("파일의 사이즈가 존재하지 않습니다.");
		}

		// 파일 이름에서 확장자 얻어오기
		int fInx = filename.lastIndexOf(".");
		// Takes the text after the last dot; with no dot, lastIndexOf gives -1 and the whole name
		// is used. Example: "Report.HWP" gives "HWP", which matches "hwp" ignoring case.
		String tmpFileEx = filename.substring(fInx + 1);
		boolean bEnc = false;
		
		
		System.out.println("@@@@@  addDownloadableFile filename = " + filename);
		// 확장자 구분
		for(int inx = 0; inx < DRMEXT.length; inx++){
			if(tmpFileEx.equalsIgnoreCase(DRMEXT[inx])){
				System.out.println("@@@@@  addDownloadableFile tmpFileEx = " + tmpFileEx);
				bEnc = true;
				break;
			}
		}
		
		int nEncFile = -1;
		// A path containing any DRMEXLIST fragment clears bEnc and leaves nEncFile at that
		// position; otherwise nEncFile ends at -1.
		for(int inx = 0; inx < DRMEXLIST.length; inx++){
			nEncFile = filepath.indexOf(DRMEXLIST[inx]);
			if(nEncFile != -1){
				bEnc = false;
				System.out.println("@@@@@  addDownloadableFile nEncFile = " + nEncFile);
				break;
			}
		}

		// Splits at the last "/", so "/data/doc/a.hwp" gives "/data/doc" and "a.hwp"; a path
		// without "/" makes substring(0, -1) throw. The encFile result replaces filepath.
		if(bEnc && nEncFile < 0){
			int index = filepath.lastIndexOf("/");
			String tmpFilePath = filepath.substring(0, index);
			String tmpFileNm = filepath.substring(index+1);
			System.out.println("@@@@@  addDownloadableFile tmpFilePath = " + tmpFilePath);
			System.out.println("@@@@@  addDownloadableFile tmpFileNm = " + tmpFileNm);
			filepath = docSafer.encFile(tmpFilePath, tmpFileNm, "");
		}

		System.out.println("@@@@@  addDownloadableFile FilePath = " + filepath);
		// The random UUID is the download key returned to the caller; the session keeps the
		// HiraFile under "__HIRA_FILE_" plus that key.
		UUID uuid = UUID.randomUUID();
		request.getSession().setAttribute("__HIRA_FILE_" + uuid.toString(),new HiraFile(filepath));

		System.out.println("@@@@@  addDownloadableFile File Key = " + uuid.toString());

		return uuid.toString();

	}

	/**
	 * 지정된 파일을 InnoDS 를 다운로드 요청시 할당한다.
	 * 데이터 유형(grade) 별 문서보안을 적용한다.
	 * 
	 * @param filepath
	 * @param filesize
	 * @param filename
	 * @param grade
	 * @param request
	 * @return
	 */
	public String addDownloadableFile(HttpServletRequest request, String filepath, String filesize, String filename, String grade) throws Exception {

		// 여러 인코딩으로 변환해도 파일이 없을 경우 예외처리 (찾은 경로를 등록한다)
		String found;
		// Same lookup, size check, extension and path-fragment rules as the four-argument version;
		// only grade differs.
		if (new File(found = filepath).exists() == false) {
			if (new File(found = new String(filepath.getBytes("EUC-KR"), "EUC-KR")).exists() == false) {
				System.out.println("@@@@@  addDownloadableFile ENCODING EUC-KR TO EUC-KR");
				if (new File(found = new String(filepath.getBytes("ISO-8859-1"), "EUC-KR")).exists() == false) {
					System.out.println("@@@@@  addDownloadableFile ENCODING ISO-8859-1 TO EUC-KR");
					if (new File(found = new String(filepath.getBytes("KSC5601"), "EUC-KR")).exists() == false) {
						System.out.println("@@@@@  addDownloadableFile ENCODING KSC5601 TO EUC-KR");
						if (new File(found = new String(filepath.getBytes("UTF-8"), "EUC-KR")).exists() == false) {
							System.out.println("@@@@@  addDownloadableFile ENCODING UTF-8 TO EUC-KR");
							if (new File(found = new String(filepath.getBytes("EUC-KR"), "UTF-8")).exists() == false) {
								System.out.println("@@@@@  addDownloadableFile ENCODING EUC-KR TO UTF-8");
								if (new File(found = new String(filepath.getBytes("ISO-8859-1"), "UTF-8")).exists() == false) {
									System.out.println("@@@@@  addDownloadableFile ENCODING ISO-8859-1 TO UTF-8");
									if (new File(found = new String(filepath.getBytes("KSC5601"), "UTF-8")).exists() == false) {
										System.out.println("@@@@@  addDownloadableFile ENCODING KSC5601 TO UTF-8");
										if (new File(found = new String(filepath.getBytes("UTF-8"), "UTF-8")).exists() == false) {
											System.out.println("@@@@@  addDownloadableFile ENCODING UTF-8 TO UTF-8");
											throw new NullPointerException("파일이 존재하지 않습니다.");
										}
									}
								}
							}
						}
					}
				}
			}
		}
		filepath = found;

		if (NumberUtils.isNumber(filesize) == false) {
			throw new NullPointerException("파일의 사이즈가 존재하지 않습니다.");
		}

		// 파일 이름에서 확장자 얻어오기
		int fInx = filename.lastIndexOf(".");
		String tmpFileEx = filename.substring(fInx + 1);
		boolean bEnc = false;
		
		
		System.out.println("@@@@@  addDownloadableFile filename = " + filename);
		// 확장자 구분
		for(int inx = 0; inx < DRMEXT.length; inx++){
			if(tmpFileEx.equalsIgnoreCase(DRMEXT[inx])){
				System.out.println("@@@@@  addDownloadableFile tmpFileEx = " + tmpFileEx);
				bEnc = true;
				break;
			}
		}
		
		int nEncFile = -1;
		for(int inx = 0; inx < DRMEXLIST.length; inx++){
			nEncFile = filepath.indexOf(DRMEXLIST[inx]);
			if(nEncFile != -1){
				bEnc = false;
				System.out.println("@@@@@  addDownloadableFile nEncFile = " + nEncFile);
				break;
			}
		}

		if(bEnc && nEncFile < 0){
			int index = filepath.lastIndexOf("/");
			String tmpFilePath = filepath.substring(0, index);
			String tmpFileNm = filepath.substring(index+1);
			System.out.println("@@@@@  addDownloadableFile tmpFilePath = " + tmpFilePath);
			System.out.println("@@@@@  addDownloadableFile tmpFileNm = " + tmpFileNm);
			// 데이터 유형 별 문서보안
			System.out.println("@@@@@  addDownloadableFile grade = " + grade);
			// grade is passed to encFile where the four-argument version passes "".
			filepath = docSafer.encFile(tmpFilePath, tmpFileNm, grade);
		}

		System.out.println("@@@@@  addDownloadableFile FilePath = " + filepath);
		UUID uuid = UUID.randomUUID();
		request.getSession().setAttribute("__HIRA_FILE_" + uuid.toString(),new HiraFile(filepath));

		System.out.println("@@@@@  addDownloadableFile File Key = " + uuid.toString());

		return uuid.toString();

	}

	/**
	 * 지정된 파일을 InnoDS 를 다운로드 요청시 할당한다.
	 * 
	 * @param filepath
	 * @param filesize
	 * @param request
	 * @return
	 */
	public String addDownloadableFile(HttpServletRequest request, String filepath, String filesize) throws Exception {

		// 여러 인코딩으로 변환해도 파일이 없을 경우 예외처리 (찾은 경로를 등록한다)
		String found;
		// Same path lookup and size check as the other overloads, but the found path is registered
		// directly, without extension or fragment checks.
		if (new File(found = filepath).exists() == false) {
			if (new File(found = new String(filepath.getBytes("EUC-KR"), "EUC-KR")).exists() == false) {
				System.out.println("@@@@@  addDownloadableFile ENCODING EUC-KR TO EUC-KR");
				if (new File(found = new String(filepath.getBytes("ISO-8859-1"), "EUC-KR")).exists() == false) {
					System.out.println("@@@@@  addDownloadableFile ENCODING ISO-8859-1 TO EUC-KR");
					if (new File(found = new String(filepath.getBytes("KSC5601"), "EUC-KR")).exists() == false) {
						System.out.println("@@@@@  addDownloadableFile ENCODING KSC5601 TO EUC-KR");
						if (new File(found = new String(filepath.getBytes("UTF-8"), "EUC-KR")).exists() == false) {
							System.out.println("@@@@@  addDownloadableFile ENCODING UTF-8 TO EUC-KR");
							if (new File(found = new String(filepath.getBytes("EUC-KR"), "UTF-8")).exists() == false) {
								System.out.println("@@@@@  addDownloadableFile ENCODING EUC-KR TO UTF-8");
								if (new File(found = new String(filepath.getBytes("ISO-8859-1"), "UTF-8")).exists() == false) {
									System.out.println("@@@@@  addDownloadableFile ENCODING ISO-8859-1 TO UTF-8");
									if (new File(found = new String(filepath.getBytes("KSC5601"), "UTF-8")).exists() == false) {
										System.out.println("@@@@@  addDownloadableFile ENCODING KSC5601 TO UTF-8");
										if (new File(found = new String(filepath.getBytes("UTF-8"), "UTF-8")).exists() == false) {
											System.out.println("@@@@@  addDownloadableFile ENCODING UTF-8 TO UTF-8");
											throw new NullPointerException("파일이 존재하지 않습니다.");
										}
									}
								}
							}
						}
					}
				}
			}
		}
		filepath = found;

		if (NumberUtils.isNumber(filesize) == false) {
			throw new NullPointerException("파일의 사이즈가 존재하지 않습니다.");
		}

		UUID uuid = UUID.randomUUID();
		request.getSession().setAttribute(
		"__HIRA_FILE_" + uuid.toString(),
		new HiraFile(filepath));

		return uuid.toString();
	}

	/** 
	 * 파일명에서 소문자 확장자를 얻는다. 
	 */
	private String getFileExtension(String fileName){
		// Examples: "A.TAR.GZ" gives "gz" and "name." gives ""; null, "" or a name without a dot
		// also give "".
		String fileExtension = "";
		
		if (fileName == null || "".equals(fileName)){
			fileExtension = "";
		}else{
			if (fileName.lastIndexOf(".") != -1){
				fileExtension = fileName.toLowerCase().substring(fileName.lastIndexOf(".") + 1, fileName.length());
			}else{
				fileExtension = "";
			}
		}
		egovLogger.info("fileExtension:" +fileExtension);
		return fileExtension;
	}
	
	/**
	 * A null or empty name is invalid; otherwise its extension must match an allowed pattern.
	 */
	public boolean isValidFileExtension(String fileName){
		boolean result = false; 

		if (fileName == null || "".equals(fileName)){
			result = false;
		}else{
			if(isContainFileExtension(fileName)==true) {
				result = true;
			}else {
				result = false;
			}
		}
		
		return result;  
	}
	/**
	 * VALID_EXTENTION entries are regular expressions, and String.matches needs a full match:
	 * "z01" matches "z[0-9][0-9]" but "z1" does not. Because the extension is lowercased first,
	 * "PHOTO.JPG" passes, while a name without an extension yields "" and matches nothing.
	 */
	private boolean isContainFileExtension(String fileName) {
		String[] regexes = VALID_EXTENTION;
		
		boolean result = false;
		String fileExtension = getFileExtension(fileName);
		
		egovLogger.info("fileExtension size:" +regexes.length);
		for (String regex : regexes) {			
			if (fileExtension.matches(regex)) {
				result = true;
				break;
			}
		}
		
		return result;
	}

}
