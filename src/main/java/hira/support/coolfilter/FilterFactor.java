/*
 * Holds one post's subject, content, board id, requesting page and user IP for
 * FilterService.filterAndMaskAndLogging. That method reads the subject and content, writes their
 * masked and trimmed forms back through the setters, and copies the other three values into the
 * FilterBean it logs.
 */
package hira.support.coolfilter;

import org.apache.commons.lang.StringUtils;

/**
 * 유해정보 필터링 대상정보를 담는 bean
 * @see hira.support.coolfilter.FilterService#filterAndMaskAndLogging(FilterFactor)
 */
public class FilterFactor {

    public FilterFactor(String subject, String content, String bbsID,
        String bbsURL, String userIP) {
      super();
      
      // StringUtils.isBlank rejects null, empty and whitespace-only values, each with a
      // NullPointerException; bbsURL is not checked and may stay null.
      if(StringUtils.isBlank(subject))
    	  throw new NullPointerException("제목(subject)이 비어 있습니다.");
      if(StringUtils.isBlank(content))
    	  throw new NullPointerException("내용(contenet)이 비어 있습니다.");
      if(StringUtils.isBlank(bbsID))
    	  throw new NullPointerException("게시판번호(bbsID)가 비어 있습니다.");
      if(StringUtils.isBlank(userIP))
    	  throw new NullPointerException("IP(userIP)가 비어 있습니다.");
      
      this.subject = subject;
      this.content = content;
      this.bbsID = bbsID;
      this.bbsURL = bbsURL;
      this.userIP = userIP;
    }
    
    /**
     * The fields are package-private and the setters do no checks, so later changes can leave them
     * blank or null.
     */
    String subject; // coolfilter 검사 대상인 제목
    String content; // coolfilter 검사 대상인 내용
    String bbsID; // coolfilter 검사 대상인 게시판 고유번호
    String bbsURL; // coolfilter 검사를 요청한 페이지
    String userIP; // coolfilter 검사를 요청한 사용자 IP
    
    public String getSubject() {
      return subject;
    }
    public void setSubject(String subject) {
      this.subject = subject;
    }
    public String getContent() {
      return content;
    }
    public void setContent(String content) {
      this.content = content;
    }
    public String getBbsID() {
      return bbsID;
    }
    public void setBbsID(String id) {
      bbsID = id;
    }
    public String getBbsURL() {
      return bbsURL;
    }
    public void setBbsURL(String url) {
      bbsURL = url;
    }
    public String getUserIP() {
      return userIP;
    }
    public void setUserIP(String ip) {
      userIP = ip;
    }

    @Override
    public String toString() {
      // Content is cut to its first 50 characters with StringUtils.left, while the subject is
      // printed whole.
      return "TITLE : " + subject + ", CONTENT : " + StringUtils.left(content, 50);
    }
  
}
