/*
 * Checks, encrypts and decrypts documents on disk, writing results into enc/ and dec/ subfolders
 * of the source folder. Encryption goes through Madn (lGetEncryptFileSize, then strMadn) and
 * decryption through Madec (lGetDecryptFileSize, then strMadec). encFile and decFile each call
 * isEnc first, which asks FileVersionChecker.iIsDSV3X about the file, to decide whether any work
 * is needed. Every path is built from a folder plus a name, checked by checkInside, then
 * re-decoded under a series of charset pairs until one names an existing file. Both conversions
 * read the user from the HTTP session bound to the current request thread, so they only work
 * inside a request.
 */
package hira.support.markany;

import MarkAny.MaFileVerChk.FileVersionChecker;
import MarkAny.MaSaferJava.Madec;
import MarkAny.MaSaferJava.Madn;

import hira.core.service.PropertyService;
import hira.core.util.StringUtil;
import hira.core.vo.UserSessionVO;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.annotation.Resource;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

public class DocSafer {

	/**
	 * Created with getClass(), so a subclass logs under its own class name.
	 */
	protected Log log = LogFactory.getLog(this.getClass());

	/**
	 * Filled by the container from the bean named propertiesService; encFile and decFile read the
	 * madec_path property from it to build Madn and Madec.
	 */
	@Resource(name = "propertiesService")
	protected PropertyService propertiesService;

	/**
	 * Returns true only when iIsDSV3X returns 0 for the file's bytes, and false for any other
	 * code. A missing file or any I/O or charset failure is printed and rethrown rather than
	 * turned into false.
	 */
	public boolean isEnc(String path, String filename) throws Exception{

		log.debug("=============== isEnc path : "+path	+ ", filename : "+filename);

		boolean rslt = true;
		try {
			FileVersionChecker _fileversion = new FileVersionChecker();

			int iRet = 0;

			//파라미터
			File	FileSample;
			BufferedInputStream bisFile = null;


			FileSample = null;
			// The joined path must resolve inside path/, or checkInside throws an IOException
			// before any file is opened.
			String	tmpFilePath = path + "/" + filename;
			checkInside(path + "/", tmpFilePath);

			//////////////////////////////////////////////////////////////////
			//한글 처리
			try{
				// Each branch turns the string into bytes under one charset and reads them back
				// under another; the first result that names an existing file replaces the path.
				// For example, Korean text that arrived decoded as ISO-8859-1 is rebuilt by
				// getBytes("ISO-8859-1") and decoding as EUC-KR. If no candidate exists, the path
				// stays as built, and the FileInputStream below then fails.
				if(new File(new String(tmpFilePath.getBytes("EUC-KR"),  "EUC-KR") ).exists() ) tmpFilePath = new String(tmpFilePath.getBytes("EUC-KR"),    "EUC-KR");
				else if(new File(new String(tmpFilePath.getBytes("ISO-8859-1"),"EUC-KR") ).exists() ) tmpFilePath = new String(tmpFilePath.getBytes("ISO-8859-1"),"EUC-KR");
				else if(new File(new String(tmpFilePath.getBytes("KSC5601"),"EUC-KR") ).exists() ) tmpFilePath = new String(tmpFilePath.getBytes("KSC5601"),"EUC-KR");
				else if(new File(new String(tmpFilePath.getBytes("UTF-8"),  "EUC-KR") ).exists() ) tmpFilePath = new String(tmpFilePath.getBytes("UTF-8"),  "EUC-KR");
				else if(new File(new String(tmpFilePath.getBytes("EUC-KR"), "UTF-8")  ).exists() ) tmpFilePath = new String(tmpFilePath.getBytes("EUC-KR"),  "UTF-8");
				else if(new File(new String(tmpFilePath.getBytes("ISO-8859-1"),"UTF-8") ).exists() ) tmpFilePath = new String(tmpFilePath.getBytes("ISO-8859-1"),"UTF-8");
				else if(new File(new String(tmpFilePath.getBytes("KSC5601"), "UTF-8")).exists() ) tmpFilePath = new String(tmpFilePath.getBytes("KSC5601"), "UTF-8");
				else if(new File(new String(tmpFilePath.getBytes("UTF-8"),   "UTF-8") ).exists() ) tmpFilePath = new String(tmpFilePath.getBytes("UTF-8"),   "UTF-8");
			}catch (Exception e) {
				log.error("ERROR isEnc : search file1");
				e.printStackTrace();
				throw e;
			}
			//////////////////////////////////////////////////////////////////////////////////////////////////////
			FileSample = new File(tmpFilePath);

			// The stream is closed in the finally below whether or not iIsDSV3X throws.
			bisFile = new BufferedInputStream( new FileInputStream(FileSample));

			try {
				log.debug("====== isEnc : bisFile available(1) = ["+String.valueOf(bisFile.available())+"]");

				//3.X 버전 판단 함수
				iRet = _fileversion.iIsDSV3X(bisFile);

				// Only a return code of exactly 0 counts as recognized.
				if(iRet == 0){
					//C2010 버전
					log.debug("============================= rslt true");
					rslt = true;
				}else{
					//다른 버전
					log.debug("============================= rslt false");
					rslt = false;
				}

				log.debug("====== isEnc : bisFile available(2) = ["+String.valueOf(bisFile.available())+"]");
				log.debug("====== isEnc : iIsC2010R2 iRet = ["+String.valueOf(iRet)+"]");
			} finally {
				// Closing here means encFile and decFile can reopen the same file right after this
				// call.
				bisFile.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return rslt;
	}

	/**
	 * Writes an encrypted copy to path/enc/filename and returns that path only when strMadn
	 * returns "00000". It returns path + "/" + filename unchanged if isEnc already recognizes the
	 * file, and null when the size call gives 0 or less or strMadn returns another code. Missing
	 * session user fields or any exception are logged and rethrown, with both streams closed.
	 */
	public String encFile(String path, String filename,String grade) throws Exception {

		log.debug("=============== isEnc path : "+path	+ ", filename : "+filename);

		String	encFile	= null;
		BufferedInputStream	in	= null;
		BufferedOutputStream	out	= null;

		try {

			//파라미터
			File	FileSample;

			FileSample = null;
			long	OutFileLength	= 0L;
			String	strRetCode	= "";
			String	strErrorCode	= "";
			String tmpFilePath = null;

			log.debug("=============== encFile 11");
			// Same rule as isEnc: the joined path must stay under path/.
			tmpFilePath = path + "/" + filename;
			checkInside(path + "/", tmpFilePath);

			log.debug("=============== encFile 11 tmpFilePath = "+tmpFilePath);



			//////////////////////////////////////////////////////////////////
			//한글 처리
			try{
				// Same charset search and order as isEnc, with each chosen pair logged.
				if(new File(new String(tmpFilePath.getBytes("EUC-KR"),"EUC-KR")).exists()){
					tmpFilePath = new String(tmpFilePath.getBytes("EUC-KR"),    "EUC-KR");
					log.debug("@@@@@  encFile ENCODING EUC-KR TO EUC-KR");
				}
				else if(new File(new String(tmpFilePath.getBytes("ISO-8859-1"),"EUC-KR")).exists()){
					tmpFilePath = new String(tmpFilePath.getBytes("ISO-8859-1"),"EUC-KR");
					log.debug("@@@@@  encFile ENCODING ISO-8859-1 TO EUC-KR");
				}
				else if(new File(new String(tmpFilePath.getBytes("KSC5601"),  "EUC-KR")).exists()){
					tmpFilePath = new String(tmpFilePath.getBytes("KSC5601"),   "EUC-KR");
					log.debug("@@@@@  encFile ENCODING KSC5601 TO EUC-KR");
				}
				else if(new File(new String(tmpFilePath.getBytes("UTF-8"),    "EUC-KR")).exists()){
					tmpFilePath = new String(tmpFilePath.getBytes("UTF-8"),     "EUC-KR");
					log.debug("@@@@@  encFile ENCODING UTF-8 TO EUC-KR");
				}
				else if(new File(new String(tmpFilePath.getBytes("EUC-KR"),     "UTF-8")).exists()){
					tmpFilePath = new String(tmpFilePath.getBytes("EUC-KR"),    "UTF-8");
					log.debug("@@@@@  encFile ENCODING EUC-KR TO UTF-8");
				}
				else if(new File(new String(tmpFilePath.getBytes("ISO-8859-1"), "UTF-8")).exists()){
					tmpFilePath = new String(tmpFilePath.getBytes("ISO-8859-1"),"UTF-8");
					log.debug("@@@@@  encFile ENCODING ISO-8859-1 TO UTF-8");
				}
				else if(new File(new String(tmpFilePath.getBytes("KSC5601"),    "UTF-8") ).exists()){
					tmpFilePath = new String(tmpFilePath.getBytes("KSC5601"),    "UTF-8");
					log.debug("@@@@@  encFile ENCODING KSC5601 TO UTF-8");
				}
				else if(new File(new String(tmpFilePath.getBytes("UTF-8"),   "UTF-8") ).exists()){
					tmpFilePath = new String(tmpFilePath.getBytes("UTF-8"),   "UTF-8");
					log.debug("@@@@@  encFile ENCODING UTF-8 TO UTF-8");
				}
			}catch (Exception e) {
				log.error("ERROR encFile : search file1");
				e.printStackTrace();
				throw e;
			}
			//////////////////////////////////////////////////////////////////////////////////////////////////////
			log.debug("=============== encFile 22  111 = "+tmpFilePath);
			FileSample = new File(tmpFilePath);

			log.debug("=============== encFile 22  222 FileSample : "+FileSample);

			log.debug("=============== encFile 33");
			// Created on demand; mkdirs also builds any missing parents and does nothing once the
			// folder exists.
			String encPath = path + "/enc/";

			if(!new File(encPath).exists())
			   new File(encPath).mkdirs();


			//////////////////////////////////////////////////////////////////
			//한글 처리
			String absFilePath = encPath + filename;
			// Checked against enc/ before the charset search, so filename cannot escape that
			// folder.
			checkInside(encPath, absFilePath);
			try{
				// The output file usually does not exist yet, in which case no branch matches and
				// absFilePath keeps the name as joined.
				if(new File(new String(absFilePath.getBytes("EUC-KR"),"EUC-KR")).exists()) 	{
					absFilePath = new String(absFilePath.getBytes("EUC-KR"),    "EUC-KR");
					log.debug("@@@@@  encFile ENCODING EUC-KR TO EUC-KR");
				}
				else if(new File(new String(absFilePath.getBytes("ISO-8859-1"),"EUC-KR")).exists()){
					absFilePath = new String(absFilePath.getBytes("ISO-8859-1"),"EUC-KR");
					log.debug("@@@@@  encFile ENCODING ISO-8859-1 TO EUC-KR");
				}
				else if(new File(new String(absFilePath.getBytes("KSC5601"),"EUC-KR")).exists()) {
					absFilePath = new String(absFilePath.getBytes("KSC5601"),"EUC-KR");
					log.debug("@@@@@  encFile ENCODING KSC5601 TO EUC-KR");
				}
				else if(new File(new String(absFilePath.getBytes("UTF-8"),  "EUC-KR")).exists()){
					absFilePath = new String(absFilePath.getBytes("UTF-8"),"EUC-KR");
					log.debug("@@@@@  encFile ENCODING UTF-8 TO EUC-KR");
				}
				else if(new File(new String(absFilePath.getBytes("EUC-KR"), "UTF-8")).exists()){
					absFilePath = new String(absFilePath.getBytes("EUC-KR"),"UTF-8");
					log.debug("@@@@@  encFile ENCODING EUC-KR TO UTF-8");
				}
				else if(new File(new String(absFilePath.getBytes("ISO-8859-1"), "UTF-8")).exists()){
					absFilePath = new String(absFilePath.getBytes("ISO-8859-1"),"UTF-8");
					log.debug("@@@@@  encFile ENCODING ISO-8859-1 TO UTF-8");
				}
				else if(new File(new String(absFilePath.getBytes("KSC5601"),    "UTF-8")).exists()) {
					absFilePath = new String(absFilePath.getBytes("KSC5601"),"UTF-8");
					log.debug("@@@@@  encFile ENCODING KSC5601 TO UTF-8");
				}
				else if(new File(new String(absFilePath.getBytes("UTF-8"),   "UTF-8")).exists()) {
					absFilePath = new String(absFilePath.getBytes("UTF-8"),"UTF-8");
					log.debug("@@@@@  encFile ENCODING UTF-8 TO UTF-8");
				}
			}catch (Exception e) {
				log.error("ERROR encFile : search file2");
				e.printStackTrace();
				throw e;
			}
			///////////////////////////////////////////////////////////////////////////////////////
			log.debug("=============== encFile 44 absFilePath = "+absFilePath);

			//이미 암호화 되있는 파일이라면 그냥 넘어간다.
			if(isEnc(path,filename)){
				// isEnc is given the raw path and filename, not the re-decoded paths, and it
				// redoes its own charset search. When it reports true, nothing is written under
				// enc/.
				log.debug("=============== encFile [isEnc : true] : +"+path	+ "/"+filename+"  암호화된 파일 입니다.");
				return path	+ "/"+filename;
			}

			File	FileOut	= new File(absFilePath);

			log.debug("=============== encFile 44-1 FileOut.getPath() = "+FileOut.getPath());


			in	=
				new BufferedInputStream(
					new FileInputStream(FileSample));

			log.debug("=============== encFile 44-2 FileSample.getPath() = "+FileSample.getPath());

			// Opening this stream creates or truncates the enc/ file now, so a later failure
			// leaves an empty file there.
			out	=
				new BufferedOutputStream(
				new FileOutputStream(FileOut));

			log.debug("=============== encFile 55");

			// Built from the madec_path property; a missing property reaches the Madn constructor
			// as whatever getString returns.
			Madn	clMadn	=
				new Madn (propertiesService.getString("madec_path"));



			log.debug("=============== encFile 66");

			/**
			 *  Flag  정책생성시 보안속성설정 데이터와 관계있습니다.
			 *  설정에 따라 보안파일을 생성합니다.
			 */
			log.debug("=============== encFile 77");
			// piAclFlag stays 0 for every call; piDocLevel starts at 1 and changes only for grade
			// "4".
			int   piAclFlag   = 0;
			int   piDocLevel  = 1;
			String pstrUserId  ;
			String pstrFileName ;
			long  plFileSize    =   FileSample.length();
			String pstrOwnerId ;
			String pstrCompanyId ;
			String pstrGroupId   ;
			String pstrPositionId ;
			String pstrGrade     ;
			String pstrFileId    ;
			int piCanSave        ;

			int piCanEdit        ;
			int piBlockCopy      ;
			int piOpenCount      ;

			int piPrintCount     ;
			int    piValidPeriod   ;
			int    piSaveLog       ;
			int    piPrintLog      ;

			int    piOpenLog       ;
			int    piVisualPrint   ;
			int    piImageSafer    ;
			int    piRealTimeAcl   ;
			String pstrDocumentTitle;

			String pstrCompanyName  ;
			String pstrGroupName    ;
			String pstrPositionName ;
			String pstrUserName     ;

			String pstrUserIp       ;
			String pstrServerOrigin ;
			int    piExchangePolicy ;

			int    piDrmFlag       ;
			String pstrOnlineControl;
			String pstrDeptID       ;

			String pstrDeptName     ;
			String pstrPgCode      ;
			String pstrCipherBlockSize    ;

			////////////////// 세션 변수들
			HttpSession session = (HttpSession) RequestContextHolder.getRequestAttributes().getAttribute("HIRA_FRAMEWORK_REQUESTHOLDER_SESSION_ATTRIBUTE", RequestAttributes.SCOPE_SESSION);
			UserSessionVO userSessionVO = (UserSessionVO) session.getAttribute("userSession");
			pstrUserId  = StringUtil.isNullToString(userSessionVO.getUserId());
			// An empty user id falls back to the employee number; isNullToString turns null into
			// "" so the equals check cannot fail on null.
			if(pstrUserId.equals("")){ // userId가 없으면 사번을 사용
				pstrUserId = StringUtil.isNullToString(userSessionVO.getEmpNo());
			}
			pstrFileName     = filename;
			pstrOwnerId      = pstrUserId;
			pstrCompanyId    = "HIRA";

			pstrGroupId      = StringUtil.isNullToString(userSessionVO.getDeptCd());

			pstrPositionId   = StringUtil.isNullToString(userSessionVO.getDutyCd());

			pstrGrade        = "1-1";

			pstrFileId       = filename;
			// Strips only the last extension, and only when the dot is not the first character:
			// "report.final.xlsx" becomes "report.final", while ".env" and "README" stay as they
			// are.
			if( pstrFileId.length()> 0 && pstrFileId.lastIndexOf(".") > 0){
				pstrFileId = pstrFileId.substring(0,pstrFileId.lastIndexOf("."));
			}


			pstrDocumentTitle	= "-";
			pstrCompanyName  = "HIRA";

			pstrGroupName    = StringUtil.isNullToString(userSessionVO.getDeptNm());

			pstrPositionName = StringUtil.isNullToString(userSessionVO.getDutyNm());

			pstrUserName     = StringUtil.isNullToString(userSessionVO.getUserName());


			String clientIp = (String) session.getAttribute("clientIp");
			pstrUserIp = StringUtil.isNullToString(clientIp);

			pstrServerOrigin = "GW";
			piExchangePolicy = 1;
			pstrOnlineControl = "0";
			pstrDeptID       = StringUtil.isNullToString(userSessionVO.getDeptCd());

			pstrDeptName     = StringUtil.isNullToString(userSessionVO.getDeptNm());

			pstrPgCode		 = "";
			pstrCipherBlockSize = "16";

			log.debug("=============== encFile 88");
			// Blank position id and name are replaced with "-" here, so they never trigger the
			// required-field check below.
			if("".equals(pstrPositionId)){
				log.error("[error] ============================= pstrPositionId : "+pstrPositionId);
				pstrPositionId = "-";
			}

			if("".equals(pstrPositionName)){
				log.error("[error] ============================= pstrPositionName : "+pstrPositionName);
				pstrPositionName = "-";
			}

			// Any blank among user id, department code, department name, user name or client IP
			// aborts with a bare Exception. Both streams are already open, so the finally block
			// closes them and the enc/ file is left empty.
			if(	"".equals(pstrUserId)
			  ||"".equals(pstrGroupId)
			  ||"".equals(pstrGroupName)
			  ||"".equals(pstrUserName)
			  ||"".equals(pstrUserIp)
			){

				log.error("[error] ============================= pstrUserId : "+pstrUserId
						+", pstrGroupId : "+pstrGroupId
						+", pstrGroupName : "+pstrGroupName
						+", pstrPositionName : "+pstrPositionName
						+", pstrUserIp : "+pstrUserIp);

				throw new Exception();
			}

			// 파일저장
			piCanSave  = 1;
			// 복사 방지
			piCanEdit   = 1;
			piBlockCopy = 1;
			// These -99 values, like the other flags, are passed to lGetEncryptFileSize unchanged.
			piOpenCount = -99;       // 문서 열람수
			piPrintCount= -99;       // 출력수
			piValidPeriod = -99;     // 유효 열람기간
			piSaveLog   = 1;         // 저장로그
			piPrintLog  = 1;         // 출력로그

			piOpenLog = 0; // 열람로그
			piVisualPrint = 1; // PaperShield
			piImageSafer  = 1; // 이미지변환
			piRealTimeAcl = 1; // 실시간 권한 체크
			piExchangePolicy = 1;// 내보내기정책
			piDrmFlag = 0;

			System.out.println("@@@@@ docsafer grade"+grade);
			// Only the exact string "4" changes the policy; null or any other grade keeps the
			// defaults above. pstrGrade stays "1-1" either way. For grade "4": no saving or
			// editing, one open, no printing, document level 4.
			if("4".equals(grade)){
				System.out.println("@@@@@ docsafer grade2"+grade);
	     	    piCanSave     = 0;	// 파일저장없음.
	     	    piCanEdit     =0;	// 복사 방지 : 보기만,편집/저장불가
	     	    piBlockCopy   = 1;
	     	    piOpenCount   = 1;	// 문서열람수 1회
	     	    piDocLevel    = 4;	// 문서등급 4
	     	    piPrintCount  = 0;   // 출력불가

			}


			log.debug("=============== encFile 99");
			// 암호화된 파일 크기를 반환한다
			long beforetime = System.currentTimeMillis();

			// Reads the source through in, with plFileSize taken from FileSample.length() before
			// the call; a result of 0 or less means failure, and the error code is then fetched
			// from clMadn.
			OutFileLength = clMadn.lGetEncryptFileSize(
					piAclFlag, piDocLevel, pstrUserId, pstrFileName,
					plFileSize, pstrOwnerId, pstrCompanyId, pstrGroupId,
					pstrPositionId, pstrGrade, pstrFileId, piCanSave, piCanEdit,
					piBlockCopy, piOpenCount, piPrintCount, piValidPeriod,
					piSaveLog, piPrintLog, piOpenLog, piVisualPrint,
					piImageSafer, piRealTimeAcl, pstrDocumentTitle, pstrCompanyName,
					pstrGroupName, pstrPositionName, pstrUserName, pstrUserIp,
					pstrServerOrigin, piExchangePolicy, piDrmFlag,
					pstrOnlineControl, pstrDeptID, pstrDeptName, pstrPgCode,
					pstrCipherBlockSize, in

			);


			log.debug("=============== encFile qq");

			// strMadn writes the result to out, and only return code "00000" sets the returned
			// path; any other code leaves encFile null without logging an error.
			if (OutFileLength	> 0L) {
				strRetCode	= clMadn.strMadn(out);

				log.debug("============================= strRetCode : "+strRetCode);
				if("00000".equals(strRetCode)){
					log.debug("============================= rslt true ");

					encFile = absFilePath;
				}
			} else {
				// On this branch nothing is written to out, and the method returns null.
				strErrorCode	= clMadn.strGetErrorCode();
				log.error(
					"====================== [ErrorCode] "
						+ strErrorCode
						+ " [ErrorDescription] "
						+ clMadn.strGetErrorMessage(strErrorCode));
			}

			NumberFormat	nf	= new DecimalFormat ("0.00");
			// Elapsed milliseconds are scaled to seconds with two decimals, for example 2500 ms
			// becomes "2.50".
			String	numberAsString	= nf.format((System.currentTimeMillis() - beforetime)*0.001);
			log.debug("============================================ "+numberAsString+"");




		} catch (Exception e) {
			log.error("ERROR encFile : decryption error");
			e.printStackTrace();
			throw e;
		} finally {
			// Runs on success and failure alike; in is closed first, and if that close throws, out
			// is not closed.
			if (in != null)	in.close();
			if (out != null) out.close();
		}

		return encFile;
	}

	/**
	 * Writes a decrypted copy to path/dec/filename and returns that path when strMadec returns
	 * "00000". It returns the original path when isEnc does not recognize the file, and null when
	 * the size call gives 0 or less or strMadec returns another code. The isEnc check runs before
	 * any session access, so an unrecognized file needs no request context.
	 */
	public String decFile(String path, String filename) throws Exception {
		log.debug("=============== decFile path : "+path
				+ ", filename : "+filename);

		String	decFile = null;
		boolean isEnc = false;

		isEnc = isEnc(path, filename);

		// The returned original path is indistinguishable from a real result except by its folder,
		// so callers compare it against dec/.
		if(!isEnc){
			log.error("=============== decFile [isEnc : false] : 암호화된 파일이 아닙니다.");

			return path + "/" + filename;
		}


		BufferedInputStream	in	= null;
		BufferedOutputStream	out	= null;

		File	FileSample = null;
		long	FileLength = 0;
		long	OutFileLength	= 0;
		String	strRetCode	= "";
		String	strErrorCode	= "";
		String tmpFilePath = null;

		// Same request and session precondition as encFile; here no try block surrounds it, so a
		// missing context throws straight to the caller.
		HttpSession session = (HttpSession) RequestContextHolder.getRequestAttributes().getAttribute("HIRA_FRAMEWORK_REQUESTHOLDER_SESSION_ATTRIBUTE", RequestAttributes.SCOPE_SESSION);
		UserSessionVO userSessionVO = (UserSessionVO) session.getAttribute("userSession");

		String strUserID = StringUtil.isNullToString(userSessionVO.getUserId());
		if(strUserID.equals("")){ // userId가 없으면 사번을 사용
			strUserID = StringUtil.isNullToString(userSessionVO.getEmpNo());
		}



		tmpFilePath = path + "/" + filename;
		// Checked before the charset search, as in isEnc.
		checkInside(path + "/", tmpFilePath);

		log.debug("====================== dec 11 tmpFilePath :"+tmpFilePath);

		//////////////////////////////////////////////////////////////////
		//한글 처리
		try{
			// Same eight charset pairs in the same order as isEnc; the numbered debug lines show
			// which pair matched.
			if(new File(new String(tmpFilePath.getBytes("EUC-KR"),  "EUC-KR") ).exists() ){
				log.debug("================================= DDD dec_file_root 11 ");
				tmpFilePath = new String(tmpFilePath.getBytes("EUC-KR"),    "EUC-KR");
			}
			else if(new File(new String(tmpFilePath.getBytes("ISO-8859-1"),"EUC-KR") ).exists() ){
				log.debug("================================= DDD dec_file_root 22 ");
				tmpFilePath = new String(tmpFilePath.getBytes("ISO-8859-1"),"EUC-KR");
			}
			else if(new File(new String(tmpFilePath.getBytes("KSC5601"),"EUC-KR") ).exists() ) {
				log.debug("================================= DDD dec_file_root 33 ");
				tmpFilePath = new String(tmpFilePath.getBytes("KSC5601"),"EUC-KR");
			}
			else if(new File(new String(tmpFilePath.getBytes("UTF-8"),  "EUC-KR") ).exists() ) {
				log.debug("================================= DDD dec_file_root 44 ");
				tmpFilePath = new String(tmpFilePath.getBytes("UTF-8"),  "EUC-KR");
			}
			else if(new File(new String(tmpFilePath.getBytes("EUC-KR"), "UTF-8")  ).exists() ) {
				log.debug("================================= DDD dec_file_root 55 ");
				tmpFilePath = new String(tmpFilePath.getBytes("EUC-KR"),  "UTF-8");
			}
			else if(new File(new String(tmpFilePath.getBytes("ISO-8859-1"),"UTF-8") ).exists() ) {
				log.debug("================================= DDD dec_file_root 66 ");
				tmpFilePath = new String(tmpFilePath.getBytes("ISO-8859-1"),"UTF-8");
			}
			else if(new File(new String(tmpFilePath.getBytes("KSC5601"), "UTF-8")).exists() ) {
				log.debug("================================= DDD dec_file_root 77 ");
				tmpFilePath = new String(tmpFilePath.getBytes("KSC5601"), "UTF-8");
			}
			else if(new File(new String(tmpFilePath.getBytes("UTF-8"),   "UTF-8") ).exists() ) {
				log.debug("================================= DDD dec_file_root 88 ");
				tmpFilePath = new String(tmpFilePath.getBytes("UTF-8"),   "UTF-8");
			}
		}catch (Exception e) {
			log.error("ERROR decFile : search file1");
			e.printStackTrace();
			throw e;
		}
		//////////////////////////////////////////////////////////////////////////////////////////////////////
		FileSample = new File(tmpFilePath);

		// Created on demand beside the source, mirroring enc/ in encFile.
		String decPath = path + "/dec/";

		if(!new File(decPath).exists())
		   new File(decPath).mkdirs();


		//////////////////////////////////////////////////////////////////
		//한글 처리
		String absFilePath = decPath + filename;
		// Keeps filename inside dec/, for example "../x" resolves outside and is rejected.
		checkInside(decPath, absFilePath);
		log.debug("====================== dec 11 absFilePath :"+absFilePath);
		try{
			if(new File(new String(absFilePath.getBytes("EUC-KR"),"EUC-KR")).exists()) {
				absFilePath = new String(absFilePath.getBytes("EUC-KR"),    "EUC-KR");
			}
			else if(new File(new String(absFilePath.getBytes("ISO-8859-1"),"EUC-KR")).exists()) {
				absFilePath = new String(absFilePath.getBytes("ISO-8859-1"),"EUC-KR");
			}
			else if(new File(new String(absFilePath.getBytes("KSC5601"),"EUC-KR")).exists()){
				absFilePath = new String(absFilePath.getBytes("KSC5601"),"EUC-KR");
			}
			else if(new File(new String(absFilePath.getBytes("UTF-8"),  "EUC-KR")).exists()){
				absFilePath = new String(absFilePath.getBytes("UTF-8"),"EUC-KR");
			}
			else if(new File(new String(absFilePath.getBytes("EUC-KR"), "UTF-8")).exists()){
				absFilePath = new String(absFilePath.getBytes("EUC-KR"),"UTF-8");
			}
			else if(new File(new String(absFilePath.getBytes("ISO-8859-1"), "UTF-8")).exists()){
				absFilePath = new String(absFilePath.getBytes("ISO-8859-1"),"UTF-8");
			}
			else if(new File(new String(absFilePath.getBytes("KSC5601"),    "UTF-8")).exists()){
				absFilePath = new String(absFilePath.getBytes("KSC5601"),"UTF-8");
			}
			else if(new File(new String(absFilePath.getBytes("UTF-8"),   "UTF-8")).exists()){
				absFilePath = new String(absFilePath.getBytes("UTF-8"),"UTF-8");
			}
		}catch (Exception e) {
			log.error("ERROR decFile : search file2");
			e.printStackTrace();
			throw e;
		}
		///////////////////////////////////////////////////////////////////////////////////////
		File	FileOut	= new File(absFilePath);

		log.debug("====================== dec 11 FileOut :"+FileOut);

		try {
			in	=
				new BufferedInputStream(
					new FileInputStream(FileSample));

			// Creates or truncates the dec/ file before decryption starts, so a failed call leaves
			// an empty file.
			out	=
				new BufferedOutputStream(
				new FileOutputStream(FileOut));

			Madec	clMadec;

			clMadec	=
				new Madec (propertiesService.getString("madec_path"));



			FileLength = FileSample.length();
			log.debug("FileLength = "+FileLength);

			String FileName = filename;
			// 복호화된 파일 크기를 반환한다
			long beforetime = System.currentTimeMillis();
			log.debug("============================= FileName : "+FileName
					+", FileLength : "+FileLength
					+", strUserID : "+strUserID
					+", in : "+in
			);


			// The library receives the file name, its byte length, the session user id and the
			// open stream; a result of 0 or less marks failure.
			OutFileLength = clMadec.lGetDecryptFileSize(FileName, FileLength, strUserID,in);

			log.debug("OutFileLength = "+OutFileLength);
			// strMadec writes to out only on this branch; only "00000" sets the returned path.
			if (OutFileLength	> 0) {
				log.debug("=========== Encryption !!!! Start !!!! \n ");
				strRetCode	= clMadec.strMadec(out);
				log.debug("=========== strRetCode : "+strRetCode);
				if("00000".equals(strRetCode)){
					log.debug("============================= success decFile ");

			        decFile = absFilePath;
				}
			} else {
				strErrorCode	= clMadec.strGetErrorCode();
				log.error("====== fail decFile : [ErrorCode] "
							+ strErrorCode
							+ " [ErrorDescription] "
							+ clMadec.strGetErrorMessage(strErrorCode));
			}

			NumberFormat	nf	= new DecimalFormat ("0.00");
			String	numberAsString	= nf.format((System.currentTimeMillis() - beforetime)*0.001);
			log.debug("======== decFile processing time: "+numberAsString+"sec");

		} catch (Exception e) {
			log.error("ERROR decFile : decryption error");
			e.printStackTrace();
			throw e;
		} finally {
			if (in != null)	in.close();
			if (out != null) out.close();
		}

		return decFile;
	}

	/**
	 * Throws IOException unless target, after resolving "..", "." and links, lies strictly under
	 * base. For example base "/data/" and target "/data/../etc/x" give "/data" and "/etc/x"; the
	 * prefix "/data/" does not match, so it throws.
	 */
	private static void checkInside(String base, String target) throws IOException {
		String basePath = new File(base).getCanonicalPath();
		String targetPath = new File(target).getCanonicalPath();
		// Adding the separator stops a sibling such as "/data2/x" from passing as inside "/data",
		// and also rejects the base folder itself, as when the filename is empty.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.startsWith(prefix)) {
			throw new IOException("Invalid file name: " + target);
		}
	}

}
