/*
 * Carries one filtering result between steps: FilterAction.getFilterBean fills in the original and
 * masked text, the per-category counts and the list of flagged files. FilterService then adds the
 * board id, user IP and requesting page, and reads cret or checkFile to decide its result.
 * getMsgTxt turns the stored masked title, content and file entries into a notice text. Fields
 * without a suffix hold counts from title and content checks, and fields ending in 2 hold counts
 * from attachment checks. A bean built with no setter calls has zero counts, empty strings, and
 * null masked title and content.
 */
package hira.support.coolfilter;

/** 
 * FilterBean Class
 *
 */
public class FilterBean {
	
    private String idx = "";      // 실제 게시물의 primary key
    private String siteId = "";
    private String bbsId = "";
    private String menuId = "";
    private String userId = "";
    private String userPw = "";
    private String userIp = "";
    /**
     * getFilterBean sets this to 0 on every call.
     */
    private int wrt_no = 0;        // 원본게시글의 primary key
    private String orititle = "";  // 원본제목
    private String oricontent = "";// 원본내용
    private int filelink = 0;
    /**
     * getFilterBean stores the same attachment total here as in cret2, and
     * FilterService.filterFile reports a detection only when this is above zero.
     */
    private int checkFile = 0;	   // 첨부파일 검출 개수
    private int cfile = 0;	   // 첨부파일여부
    /**
     * getFilterBean fills this from the running sum of counts returned by each title and content
     * check, not by adding up the per-category fields. For example, a title with one hit and
     * content with two give 3. FilterService writes the bean to the database only when this is
     * above zero.
     */
    private int cret = 0;          // 전체 결과값
    private int cssn = 0;          // 주민등록번호갯수 (본문점검)
    private int crsn = 0;          // 외국인등록번호갯수 (본문점검)
    private int cbrn = 0;          // 사업자등록번호갯수 (본문점검)
    private int chpn = 0;          // 전화번호갯수 (본문점검)
    private int cacn = 0;          // 계좌번호갯수 (본문점검)       
    private int ccdn = 0;          // 카드번호갯수 (본문점검)
    private int cemail = 0;        // E-Mail 주소 (본문점검)
    private int cmailto = 0;	   // mailto: 링크 (본문점검)
    private int csid = 0;          // 주민등록번호 : 외국인등록번호 : 사업자번호 : 전화번호 : 계좌번호 : 카드번호 (본문점검)
    private int cxwd = 0;          // 음란단어필터링 (본문점검)
    private int cpwd = 0;          // 비속어 필터링 (본문점검)
    private int cyuri = 0;         // 유해사이트제어  (본문점검)  
    
    /**
     * Sum of counts returned by each attachment check; for example, two flagged files with 1 and 4
     * hits give 5.
     */
    private int cret2 = 0;          // 전체 결과값(첨부파일 점검)
    private int cssn2 = 0;          // 주민등록번호갯수 (첨부파일점검)
    private int crsn2 = 0;          // 외국인등록번호갯수 (첨부파일점검)
    private int cbrn2 = 0;          // 사업자등록번호갯수 (첨부파일점검)
    private int chpn2 = 0;          // 전화번호갯수 (첨부파일점검)
    private int cacn2 = 0;          // 계좌번호갯수 (첨부파일점검)       
    private int ccdn2 = 0;          // 카드번호갯수 (첨부파일점검)
    private int cemail2 = 0;        // E-Mail 주소 (첨부파일점검)
    private int cmailto2 = 0;	   // mailto: 링크 (첨부파일점검)
    private int csid2 = 0;          // 주민등록번호 : 외국인등록번호 : 사업자번호 : 전화번호 : 계좌번호 : 카드번호 (첨부파일점검)
    private int cxwd2 = 0;          // 음란단어필터링 (첨부파일점검)
    private int cpwd2 = 0;          // 비속어 필터링  (첨부파일점검)
    private int cyuri2 = 0;         // 유해사이트제어 (첨부파일점검)  
    
    private String wrt_date = "";//작성일
    private String adm_edt_yn = "";
    private int order_num = 0;
    /**
     * Stays null when no title was checked; getMsgTxt prints the title line only when this is
     * neither null nor empty.
     */
    private String checkFilterTitle = null;		//마스킹 처리된 제목
    private String checkFilterContent = null;	//마스킹 처리된 내용
    /**
     * getFilterBean replaces this with FilterAction's own array, so the two share it. Entries are
     * written from index 0, one per flagged file, and unused slots stay null.
     */
    private String[] checkFilterFile = new String[20];	//검출된 파일 목록(최대 20개)
	/**
	 * FilterService fills this from the factor's bbsURL before inserting the bean.
	 */
	private String movePage = new String();	//검사를 요청한 페이지
	private String FilterQuery = new String();	//Query String
    
    
	/**
	 * getFilterBean sets this to "0" and order_num to 1 for every bean it builds.
	 */
	public String getAdm_edt_yn() {
		return adm_edt_yn;
	}
	public void setAdm_edt_yn(String adm_edt_yn) {
		this.adm_edt_yn = adm_edt_yn;
	}
	public String getBbsId() {
		return bbsId;
	}
	public void setBbsId(String bbsId) {
		this.bbsId = bbsId;
	}
	public int getCfile() {
		return cfile;
	}
	public void setCfile(int cfile) {
		this.cfile = cfile;
	}
	public int getCret() {
		return cret;
	}
	public void setCret(int cret) {
		this.cret = cret;
	}
	public int getCssn() {
		return cssn;
	}
	public void setCssn(int cssn) {
		this.cssn = cssn;
	}
	public int getCrsn() {
		return crsn;
	}
	public void setCrsn(int crsn) {
		this.crsn = crsn;
	}
	public int getCbrn() {
		return cbrn;
	}
	public void setCbrn(int cbrn) {
		this.cbrn = cbrn;
	}
	public int getChpn() {
		return chpn;
	}
	public void setChpn(int chpn) {
		this.chpn = chpn;
	}
	public int getCacn() {
		return cacn;
	}
	public void setCacn(int cacn) {
		this.cacn = cacn;
	}
	public int getCcdn() {
		return ccdn;
	}
	public void setCcdn(int ccdn) {
		this.ccdn = ccdn;
	}
	public int getCemail() {
		return cemail;
	}
	public void setCemail(int cemail) {
		this.cemail = cemail;
	}
	public int getCmailto() {
		return cmailto;
	}
	public void setCmailto(int cmailto) {
		this.cmailto = cmailto;
	}
	public int getCsid() {
		return csid;
	}
	public void setCsid(int csid) {
		this.csid = csid;
	}
	public int getCxwd() {
		return cxwd;
	}
	public void setCxwd(int cxwd) {
		this.cxwd = cxwd;
	}
	public int getCpwd() {
		return cpwd;
	}
	public void setCpwd(int cpwd) {
		this.cpwd = cpwd;
	}
	public int getCyuri() {
		return cyuri;
	}
	public void setCyuri(int cyuri) {
		this.cyuri = cyuri;
	}
	public int getCret2() {
		return cret2;
	}
	public void setCret2(int cret2) {
		this.cret2 = cret2;
	}
	public int getCssn2() {
		return cssn2;
	}
	public void setCssn2(int cssn2) {
		this.cssn2 = cssn2;
	}
	public int getCrsn2() {
		return crsn2;
	}
	public void setCrsn2(int crsn2) {
		this.crsn2 = crsn2;
	}
	public int getCbrn2() {
		return cbrn2;
	}
	public void setCbrn2(int cbrn2) {
		this.cbrn2 = cbrn2;
	}
	public int getChpn2() {
		return chpn2;
	}
	public void setChpn2(int chpn2) {
		this.chpn2 = chpn2;
	}
	public int getCacn2() {
		return cacn2;
	}
	public void setCacn2(int cacn2) {
		this.cacn2 = cacn2;
	}
	public int getCcdn2() {
		return ccdn2;
	}
	public void setCcdn2(int ccdn2) {
		this.ccdn2 = ccdn2;
	}
	public int getCemail2() {
		return cemail2;
	}
	public void setCemail2(int cemail2) {
		this.cemail2 = cemail2;
	}
	public int getCmailto2() {
		return cmailto2;
	}
	public void setCmailto2(int cmailto2) {
		this.cmailto2 = cmailto2;
	}
	public int getCsid2() {
		return csid2;
	}
	public void setCsid2(int csid2) {
		this.csid2 = csid2;
	}
	public int getCxwd2() {
		return cxwd2;
	}
	public void setCxwd2(int cxwd2) {
		this.cxwd2 = cxwd2;
	}
	public int getCpwd2() {
		return cpwd2;
	}
	public void setCpwd2(int cpwd2) {
		this.cpwd2 = cpwd2;
	}
	public int getCyuri2() {
		return cyuri2;
	}
	public void setCyuri2(int cyuri2) {
		this.cyuri2 = cyuri2;
	}
	public int getFilelink() {
		return filelink;
	}
	public void setFilelink(int filelink) {
		this.filelink = filelink;
	}
	public String getIdx() {
		return idx;
	}
	public void setIdx(String idx) {
		this.idx = idx;
	}
	public String getMenuId() {
		return menuId;
	}
	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}
	public int getOrder_num() {
		return order_num;
	}
	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}
	public String getOricontent() {
		return oricontent;
	}
	public void setOricontent(String oricontent) {
		this.oricontent = oricontent;
	}
	public String getOrititle() {
		return orititle;
	}
	public void setOrititle(String orititle) {
		this.orititle = orititle;
	}
	public String getSiteId() {
		return siteId;
	}
	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserPw() {
		return userPw;
	}
	public void setUserPw(String userPw) {
		this.userPw = userPw;
	}
	public String getUserIp() {
		return userIp;
	}
	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}
	public String getWrt_date() {
		return wrt_date;
	}
	public void setWrt_date(String wrt_date) {
		this.wrt_date = wrt_date;
	}
	public int getWrt_no() {
		return wrt_no;
	}
	public void setWrt_no(int wrt_no) {
		this.wrt_no = wrt_no;
	}
	public int getCheckFile() {
		return checkFile;
	}
	public void setCheckFile(int checkFile) {
		this.checkFile = checkFile;
	}
	public String getCheckFilterTitle() {
		return checkFilterTitle;
	}
	public void setCheckFilterTitle(String checkFilterTitle) {
		this.checkFilterTitle = checkFilterTitle;
	}
	public String getCheckFilterContent() {
		return checkFilterContent;
	}
	public void setCheckFilterContent(String checkFilterContent) {
		this.checkFilterContent = checkFilterContent;
	}
	/**
	 * Returns the array itself, so changing an element through it changes what getMsgTxt("file")
	 * prints.
	 */
	public String[] getCheckFilterFile() {
		return checkFilterFile;
	}
	/**
	 * Stores the given reference without copying. A null array makes getMsgTxt("file") throw when
	 * it reads the length.
	 */
	public void setCheckFilterFile(String[] checkFilterFile) {
		this.checkFilterFile = checkFilterFile;
	}
	public String getMovePage() {
		return movePage;
	}
	public void setMovePage(String movePage) {
		this.movePage = movePage;
	}
	public String getFilterQuery() {
		return FilterQuery;
	}
	public void setFilterQuery(String filterQuery) {
		FilterQuery = filterQuery;
	}
	
	/**
	 * 구분(div)별 message를 구성한다.
	 * @param div "txt"(제목/내용) 또는 "file"(첨부파일)
	 * @return 검출 안내 message
	 */
	public String getMsgTxt(String div) {
        // A null div throws NullPointerException at the first equals call, and any value other
        // than "txt" or "file" returns an empty string.
        StringBuffer sb = new StringBuffer();
        
        if (div.equals("txt")) {
            // The escaped "\\n" puts a backslash followed by n into the text, not a line break, so
            // every separator in the result is that two-character sequence.
            sb.append("---------------------------------------------\\n");
            sb.append("■ 제목 또는 내용에서 개인정보(또는 금칙어)가 검출되었습니다.\\n\\n");
            sb.append("개인정보부분(또는 금칙어)은 자동 * 처리되어 저장됩니다. \\n");
            sb.append("---------------------------------------------\\n\\n");
            sb.append("※검출목록:\\n\\n");
                            
            // "".equals(null) is false, so a null title passes the first test and is then stopped
            // by the null check without throwing; the content check below works the same way.
            if(!"".equals(getCheckFilterTitle()) && getCheckFilterTitle() != null) {
                sb.append("제목 : ");
                sb.append(getCheckFilterTitle());
                sb.append("\\n\\n");
            }
                            
            if(!"".equals(getCheckFilterContent()) && getCheckFilterContent() != null) {
                sb.append("내용 : ");
                sb.append(getCheckFilterContent());
                sb.append("\\n\\n");
            }
        } else if (div.equals("file")) {
            sb.append("---------------------------------------------\\n");
            sb.append("■ 첨부파일에서 개인정보(또는 금칙어)가 검출되었습니다.\\n\\n");
            sb.append("다음 파일은 삭제처리됩니다. 재등록하세요. \\n");
            sb.append("---------------------------------------------\\n\\n");
            sb.append("※검출목록:\\n\\n");
            // Walks every slot of the array, not only the filled ones, and skips null or empty
            // entries. With the default 20 slots and two flagged files, only two lines are
            // appended.
            for (int i=0; i<getCheckFilterFile().length; i++) {
                
            	if(!"".equals(getCheckFilterFile()[i]) && getCheckFilterFile()[i] != null) {
                    sb.append(getCheckFilterFile()[i]);
                    sb.append("\\n");
            	}
            }
            sb.append("\\n\\n");
        }
        return sb.toString();
	}
	
}
