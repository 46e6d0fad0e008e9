package hira.support.coolfilter;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;

/** 
 * 글 등록에 있어서 유해성검사를 위한 호출 Action Class
 *
 */
public class FilterAction  { 
	/**
	 * All counters on one instance add up across calls and are never reset, so each new
	 * FilterAction starts a post at zero.
	 */
	private int CRET;      // 전체 결과
    private int CSSN;      // 주민등록번호
    private int CRSN;      // 외국인등록번호
    private int CBRN;      // 사업자등록번호
    private int CHPN;      // 전화번호
    private int CACN;      // 계좌번호
    private int CCDN;      // 카드번호
    private int CEMAIL;    // E-Mail 주소
    private int CMAILTO;   // mailto: 링크
    private int CSID;      // 주민등록번호 : 외국인등록번호 : 사업자번호 : 전화번호 : 계좌번호 : 카드번호
    private int CXWD;      // 음란단어필터링
    private int CPWD;      // 비속어 필터링
    private int CYURI;     // 유해사이트제어    

    private int CRET2;      // 전체 결과
    private int CSSN2;      // 주민등록번호
    private int CRSN2;      // 외국인등록번호
    private int CBRN2;      // 사업자등록번호
    private int CHPN2;      // 전화번호
    private int CACN2;      // 계좌번호
    private int CCDN2;      // 카드번호
    private int CEMAIL2;    // E-Mail 주소
    private int CMAILTO2;   // mailto: 링크
    private int CSID2;      // 주민등록번호 : 외국인등록번호 : 사업자번호 : 전화번호 : 계좌번호 : 카드번호
    private int CXWD2;      // 음란단어필터링
    private int CPWD2;      // 비속어 필터링
    private int CYURI2;     // 유해사이트제어    
	
	//////////////////////////////////////////////////////////////
    //// Configuration. 
    /////////////////////////////////////////////////////////////   	
	
    private String progPath;  // 프로그램 경로
    private String progFile;  // cfwuxF 실행파일명
    private String progText;  // cfwuxT 실행파일명
    private String tempPath;	// Temp 파일생성경로
    private String checkPatten;	// 점검문자열
    private String checkCharset;	// charset
    private String nextLine;	// 개행코드
    
    /////////////////////////////////////////////////////////////
    //// Configuration. 
    /////////////////////////////////////////////////////////////   
	
	private String filterSubjectIn;		// 원본 제목 데이타
	private String filterContentIn;		// 원본 내용 데이타
	private int checkCount;		//제목, 본문에서 잡은 개인정보 양
	private int checkFileCount;		//첨부파일에서 잡은 개인정보 양
	private int fileCount;
	private String checkFilterTitle;
	private String checkFilterContent;
	/**
	 * Fixed 20 slots, filled in order through fileCount. A 21st detected file on one instance
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private String[] checkFilterFile= new String[20];
	
	private Cfwux cf;
	
	/**
	 * Throws NullPointerException when sentinel.coolfilter.path is unset or blank.
	 * FilterService.filterAndMaskAndLogging catches that type and carries on without filtering.
	 */
	public FilterAction () {
    	String path = System.getProperty("sentinel.coolfilter.path");
    	if(StringUtils.isBlank(path)) {
    		throw new NullPointerException("set sentinel path with -Dsentinel.coolfilter.path=installed path");
    	} 
    	if(!path.endsWith(SystemUtils.FILE_SEPARATOR)) {
    		path += SystemUtils.FILE_SEPARATOR;    		
    	}
    	this.progPath = path;
    	this.progFile = "cfwuxF";
    	this.progText = "cfwuxT";
    	// The executable names get .exe only on Windows.
    	if(SystemUtils.IS_OS_WINDOWS) {
    		progFile += ".exe";
    		progText += ".exe";
    	}
    	this.tempPath = progPath + "temp" + SystemUtils.FILE_SEPARATOR;
    	// Colons inside the path are rewritten because ':' also separates the two settings in this
    	// pattern.
    	this.checkPatten = "~datapath=" + progPath.replace(":", "@3a") + ":~cfg=cfwux";
    	this.checkCharset = "EUC-KR";
    	this.nextLine = "\n";
    	
		CRET = 0;         
	    CSSN = 0;         
	    CRSN = 0;         
	    CBRN = 0;         
	    CHPN = 0;         
	    CACN = 0;         
	    CCDN = 0;         
	    CEMAIL = 0;       
	    CMAILTO = 0;      
	    CSID = 0;         
	    CXWD = 0;         
	    CPWD = 0;         
	    CYURI = 0;        

	    checkCount = 0;
	    checkFileCount = 0;
	    fileCount = 0;
	    
	    // cf is set up once here and reused by every check on this instance, so the getters in the
	    // check methods reflect only the latest filter call.
	    cf = new Cfwux();
	    cf.SetupFilter(progPath, progFile, progText, tempPath, checkPatten, checkCharset, nextLine);
	}	 
	
	/** 
	 * 제목검사 
	 * @param subject String. 원본제목
	 * @return String. filtered Title
	 *  
	 */ 	
	public String filterCheckSUBJECT(String subject) {
		try
		{
			// The first "text" pass sets the stored original and check output. These are kept even
			// when nothing is found, so getFilterBean reports them either way.
			int filterSubjectCnt = cf.excuteFilter("text", subject);	//개인정보 잡은 수량
			this.filterSubjectIn = cf.getInData();		//원본 제목
			this.checkFilterTitle = cf.getOutData();	//마스킹처리된 제목에 개인정보교체문자(***-**-****)로 바뀜.
			if (filterSubjectCnt > 0)	{	//개인정보 잡은 수량에 따라 표시방법 다르게
				// The second "textx" pass produces the returned string. The per-type counts below
				// are read after it, so they come from this pass, not the first.
				cf.excuteFilter("textx", subject);		//주민번호 등 개인정보 교체문자(*)로 바꾸기  

				// checkCount adds the count from the first pass. It, not CRET, becomes the bean's
				// cret.
				this.checkCount += filterSubjectCnt;
				this.CRET += cf.getRET();    
			    this.CSSN += cf.getSSN();    
			    this.CRSN += cf.getRSN();
			    this.CHPN += cf.getHPN();
			    this.CACN += cf.getACN();
			    this.CCDN += cf.getCDN();
			    this.CEMAIL += cf.getEMAIL();
			    this.CMAILTO += cf.getMAILTO();
			    this.CSID += cf.getSID();
			    this.CXWD += cf.getXWD();
			    this.CPWD += cf.getPWD();
			    this.CYURI += cf.getYURI();
			    
			    return cf.getOutData();	//마스킹 처리된 subject. 주민번호 교체문자로 바뀜
			} else {
				// With no detection the caller's string comes back unchanged, not the filter
				// output.
				return subject;	//마스킹처리안된 원본 subject 그대로반환
			}
		} 
		catch (Throwable e)
		{
		    // Rethrows the same exception unchanged; nothing is swallowed here.
		    throw e;
		}
	}

	/** 
	 * 내용 검사 
	 * @param contents String. 원본내용 
	 * @return String. filtered Contents 
	 */
	public String filterCheckCONTENT(String contents)
	{  
		try
		{
			// Same two-pass order as filterCheckSUBJECT: stored fields come from "text", the
			// returned text and counts from "textx".
			int filterContentsCnt = cf.excuteFilter("text", contents);
			this.filterContentIn = cf.getInData();
			this.checkFilterContent = cf.getOutData();
			if (filterContentsCnt > 0)	{	//개인정보 잡은 수량에 따라 표시방법 다르게
				cf.excuteFilter("textx", contents);

				checkCount += filterContentsCnt;
				      
			    this.CSSN += cf.getSSN();     
			    this.CRSN += cf.getRSN();
			    this.CHPN += cf.getHPN();
			    this.CACN += cf.getACN();
			    this.CCDN += cf.getCDN();
			    this.CEMAIL += cf.getEMAIL();
			    this.CMAILTO += cf.getMAILTO();
			    this.CSID += cf.getSID();
			    this.CXWD += cf.getXWD();
			    this.CPWD += cf.getPWD();
			    this.CYURI += cf.getYURI();
			    
			    return cf.getOutData();
			} else {
				return contents;
			}
		} 
		catch(Throwable e) {
			throw e;
		}
	}
	
	/** 
	 * 첨부파일검사 
	 * @param filePath String. 첨부파일 경로
	 * @param fileName String. 첨부파일 이름
	 * @param realFileName String. 결과에 표시할 실제 파일명
	 * @return boolean. filtered. 검출된 경우 첨부파일을 삭제하고 true 반환
	 */
	public boolean filterCheckFILE(String filePath, String fileName, String realFileName)
	{  
		int filterFileOut = 0;
		if (fileName == null)	return false;
		// This absolute path is both checked and, on detection, deleted below.
		String fileUrl = new File(filePath, fileName).getAbsolutePath();
		String prtFileName = fileName;
        // realFileName only changes the name shown in the result list. The checked and deleted
        // file is still filePath/fileName.
        if(!"".equals(realFileName) && realFileName != null) {
        	prtFileName = realFileName;
        }
		try
		{
		    // File results go to the separate *2 counters and checkFileCount, never to the subject
		    // and content totals.
		    filterFileOut = cf.excuteFilter("file", fileUrl);

		    if (filterFileOut > 0)	{
				this.checkFileCount += filterFileOut;
				this.CSSN2 += cf.getSSN();     
			    this.CRSN2 += cf.getRSN();
		        this.CHPN2 += cf.getHPN();
			    this.CACN2 += cf.getACN();
			    this.CCDN2 += cf.getCDN();
			    this.CEMAIL2 += cf.getEMAIL();
			    this.CMAILTO2 += cf.getMAILTO();
			    this.CSID2 += cf.getSID();
			    this.CXWD2 += cf.getXWD();
			    this.CPWD2 += cf.getPWD();
			    this.CYURI2 += cf.getYURI();
				
		        // Each detection takes the next checkFilterFile slot and advances fileCount.
		        this.checkFilterFile[fileCount++] = prtFileName + " 파일" + cf.getOutData();
				File delFile = new File(fileUrl);
				// 첨부파일 존재시에만 삭제
				try {
					// File.delete reports failure by returning false, which is ignored here. True
					// is returned whether or not the file was removed.
					if(delFile.exists())
					    delFile.delete();
					delFile = null;
				} catch(Exception ex) {
					System.out.println("Dont't File Delete" + ex);
				}
				return true;
			} else {
				return false;
			}
		} 
		catch(Throwable e) {
			throw e;
		}
			
	}
	
	/** 
	 * 일반게시판파일 리스트 통째로 넘어와서 루프돌리는 검사 메소드
	 *  
	 */
    public void filterCheckFILEGrp(List list, String varFileRecName, String varFilePathName, String varFileName) {
    	try {   	
			List file_list = list;
			    
			if (file_list != null) {
				String cfUploadDir;
				String cfUploadName;
				String cfLocalName;

			    for (int i=0; i<file_list.size(); i++) {
			    	String tmpFileNm = "";
			    	String tmpDmFileNm = "";
			        Hashtable htTemp = (Hashtable) file_list.get(i);
		
			        tmpFileNm = (String) htTemp.get(varFilePathName);
			        tmpDmFileNm = (String) htTemp.get(varFileName);

			        String[] cfpath = FilterUt.divPath(tmpFileNm);    
			        
			        cfUploadDir = cfpath[0];
			        cfUploadName = cfpath[1];
			        cfLocalName = tmpDmFileNm;

			        if (filterCheckFILE(cfUploadDir, cfUploadName, cfLocalName)) {
			        	file_list.remove(i--);
			        }
			    }
	        }
    	} catch(Exception ex) {
    		ex.printStackTrace();
    	}
    }
	
	/** 
	 * 빈 FilterBean을 생성하고, Filtering에서 처리된 오탐사례등 업데이트 목적으로 
	 * 원본 및 수정 데이타를 채운다.
	 *  
	 */	
	public FilterBean getFilterBean() {
		FilterBean cfBean = new FilterBean();
		
		cfBean.setUserId("USER");
		cfBean.setUserPw("PASS");
		cfBean.setWrt_no(0);
		cfBean.setOrititle(this.filterSubjectIn);
		cfBean.setOricontent(this.filterContentIn);
		cfBean.setCheckFilterTitle(this.checkFilterTitle);
		cfBean.setCheckFilterContent(this.checkFilterContent);
		// The array is passed by reference, so files detected on this instance after this call
		// also appear in the bean.
		cfBean.setCheckFilterFile(this.checkFilterFile);
		
		// cret is the summed detection count from subject and content. cret2 and checkFile both
		// carry the attachment total.
		cfBean.setCret(this.checkCount);
		cfBean.setCssn(this.CSSN);
		cfBean.setCrsn(this.CRSN);
		cfBean.setCbrn(this.CBRN);
		cfBean.setChpn(this.CHPN);
		cfBean.setCacn(this.CACN);
		cfBean.setCcdn(this.CCDN);
		cfBean.setCemail(this.CEMAIL);
		cfBean.setCmailto(this.CMAILTO);
		cfBean.setCsid(this.CSID);
		cfBean.setCxwd(this.CXWD);
		cfBean.setCpwd(this.CPWD);
		cfBean.setCyuri(this.CYURI);
		
		cfBean.setCret2(this.checkFileCount);
        cfBean.setCssn2(this.CSSN2);  
        cfBean.setCrsn2(this.CRSN2);  
	    cfBean.setCbrn2(this.CBRN2);  
	    cfBean.setChpn2(this.CHPN2);  
	    cfBean.setCacn2(this.CACN2);  
	    cfBean.setCcdn2(this.CCDN2);  
	    cfBean.setCemail2(this.CEMAIL2);
	    cfBean.setCmailto2(this.CMAILTO2);
	    cfBean.setCsid2(this.CSID2);  
	    cfBean.setCxwd2(this.CXWD2);  
	    cfBean.setCpwd2(this.CPWD2);  
	    cfBean.setCyuri2(this.CYURI2);
		
		cfBean.setAdm_edt_yn("0");
		cfBean.setOrder_num(1);
		cfBean.setCheckFile(this.checkFileCount);
		
		return cfBean;
	}
}
