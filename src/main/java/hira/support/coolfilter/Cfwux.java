package hira.support.coolfilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Random;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/* 컨텐츠 필터 객체 (외부 필터 프로그램을 실행한다)
 * getRND()      임시 파일명을 만들기 위한 난수 문자열
 * getRSN()      외국인번호 필터링 개수
 * getBRN()      사업자번호 필터링 개수
 * getRET()      필터링 결과값 0이면 노필터링, 음수면 실패, 1이상이면 필터링 수
 */

public class Cfwux
  {
    /**
     * Each excuteFilter call rewrites cmd, inData, outData and the single_* counts, while the
     * total_* counts keep growing. Because of this, one instance serves one caller at a time.
     */
    private Log   log = LogFactory.getLog(getClass());
    private String progFile;      /* 파일 필터링 실행 프로그램 명 */
    private String progText;      /* 데이터 필터링 실행 프로그램 명 */
    private String tempPath;      /* temp 파일 저장 경로 */
    private String checkPatten;   /* 필터링 진행 패턴 */
    private String checkCharset;  /* 필터링 char set */
    private String nextLine;      /* 데이터 개행문자  */
    private String inData;        /* inFilter */
    private String outData;       /* outFilter */
    /* 실행 명령  0:프로그램 1:패턴 2:입력타입 3:charset 4:입력 5:결과파일 */
    private String cmd[];
    /* 누적 필터링 개수 */
    private int total_ret=0;     /* total 필터링 결과값         */
    private int total_ssn=0;     /* total 주민번호필터링 랜더링   */
    private int total_rsn=0;     /* total 외국인번호필터링 랜더링 */
    private int total_brn=0;     /* total 사업자번호필터링 랜더링 */
    private int total_hpn=0;     /* total 휴대폰번호필터링 랜더링 */
    private int total_acn=0;     /* total 계좌번호필터링 랜더링   */
    private int total_cdn=0;     /* total 신용카드필터링 랜더링   */
    private int total_email=0;   /* total 이메일 필터링 랜더링    */
    private int total_mailto=0;  /* total Mailto 필터링 랜더링    */

    private int total_sid=0;     /* total 세션id 필터링 개수      */
    private int total_xwd=0;     /* total 주요인증정보          */
    private int total_pwd=0;     /* total 패스워드 필터링 개수    */
    private int total_yuri=0;    // 유리성분정리정보단어
    /* 수행 1회의 필터링 개수 */
    private int single_ret;      /* inData 필터링 결과값        */
    private int single_ssn;      /* inData 주민번호 필터링 수    */
    private int single_rsn;      /* inData 외국인번호 필터링 수  */
    private int single_brn;      /* inData 사업자번호 필터링 수  */
    private int single_hpn;      /* inData 휴대폰번호 필터링 수  */
    private int single_acn;      /* inData 계좌번호 필터링 수    */
    private int single_cdn;      /* inData 신용카드 필터링 수    */
    private int single_email;    /* inData 이메일 필터링 수      */
    private int single_mailto;   /* inData Mailto 필터링 수      */

    private int single_sid;      /* inData 세션id 필터링 수      */
    private int single_xwd;      /* inData 주요인증 필터링 수    */
    private int single_pwd;      /* inData 패스워드 필터링 수    */
    private int single_yuri;     /* inData 유리성분 필터링 수    */

  public Cfwux()
  {
    // Six slots, indexes 0 to 5 as listed above, all refilled by every excuteFilter call.
    cmd = new String[6];
  }

  /* 필터 설정
   * progPath: 필터 프로그램 경로 ex) c:/cf/
   * progFile: 파일 필터링 프로그램명
   * progText: 데이터 필터링 프로그램명
   * tempPath: temp 파일 저장 경로 ex) c:/cftmp/
   * checkPatten: 패턴 사용에 대한 옵션 ex) -1
   * checkCharset: 캐릭터셋 ex) EUC-KR, ISO-8859-1
   * nextLine: 결과 데이터의 개행 문자열 ex) "\r\n"
   */
  public void SetupFilter(String progPath,String progFile,String progText,String tempPath,String checkPatten,String checkCharset,String nextLine)
  {
    // Plain concatenation, so progPath must end with a separator: "c:/cf/" + "cff" gives
    // "c:/cf/cff". The same holds for tempPath, which prefixes the temp file names.
    this.progFile = progPath + progFile;
    this.progText = progPath + progText;
    this.tempPath = tempPath;
    this.checkPatten = checkPatten;
    this.checkCharset = checkCharset;
    this.nextLine = nextLine;
  }

  /* cf를 실행시킨다. ex) returnval = cf1.excuteFilter(inType,inputData);
   * 파라미터
   * param String   inType  필터링 타입 F,FILE:파일  그 외:데이터
   * param String   in      파일 경로 또는 입력 데이터
   * return         필터링 결과값 (0:노필터링, 양수:필터링 수, 음수:오류)
   */
  public int excuteFilter(String inType,String in)
  {
    boolean is_file = false;
    int     check = 0;

    // Cleared first so that getInData and getOutData never show a previous call's text after an
    // early return.
    inData  = "";
    outData = "";

    /* 매 수행시마다 0으로 초기화 */
    single_ret = 0;
    single_ssn = 0;
    single_rsn = 0;
    single_brn = 0;
    single_hpn = 0;
    single_acn = 0;
    single_cdn = 0;
    single_email = 0;
    single_mailto = 0;

    single_sid = 0;
    single_xwd = 0;
    single_pwd = 0;
    single_yuri = 0;

    // One random name pairs this call's input and result files: tempPath + 39 characters +
    // "_In.dat" or "_out.dat".
    String rndName = getRND();
    String inName  = tempPath+rndName+"_In.dat";
    String outName = tempPath+rndName+"_out.dat";

    File inFile,outFile;
    inFile  = new File(inName);
    outFile = new File(outName);

    // Case-insensitive, so "f", "File" and "FILE" all select file mode. A null inType throws
    // NullPointerException before anything runs. cmd[2] still receives inType unchanged.
    if (inType.toUpperCase().equals("FILE") || inType.toUpperCase().equals("F")) {
      is_file = true;
      cmd[0] = progFile;
    } else {
      is_file = false;
      cmd[0] = progText;
    }

    cmd[1] = checkPatten;
    cmd[2] = inType;
    cmd[3] = checkCharset;

    // Data mode writes the text in checkCharset, the charset the program is told, and passes the
    // temp path. File mode passes the caller's path as-is.
    if (is_file == false) {
      cmd[4] = inName;
      try {
        OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(inFile), checkCharset);
        inData = in;
        fw.write(in);
        fw.close();
      } catch(IOException e) {
        /* 임시데이터화일을 만들때에러 */
        System.out.println(e);
        return -999;
      }
    } else {
      cmd[4] = in;
    }
    cmd[5] = outName;

    log.info("coolfilter action with : " + ArrayUtils.toString(cmd));

    /* 실행시킨다. */
    Process proc=null;
    try {
      Runtime r = Runtime.getRuntime();
      // waitFor blocks until the program exits. Its results are read only from the result file
      // afterwards.
      proc = r.exec(cmd);
      proc.waitFor();
      proc.destroy();
      proc=null;
    } catch(Exception e) {
      /* 외부파일 실행 에러 */
      System.out.println(e);
      return -998;
    } finally {
      // Runs on success and failure. In file mode the temp input was never created, so the
      // caller's file is not touched.
      if (inFile.exists()) inFile.delete();
      inFile = null;
    }
    /* 실행 결과 화일을 읽는다. */

    BufferedReader fr=null;
    try {
      String  sMsg = new String();
      int partcount = 0;
      /* temp 파일을 읽어서 리턴결과와 우선 데이터를 분리합니다. */

      fr = new BufferedReader(new InputStreamReader(new FileInputStream(outFile), checkCharset));
      while ((sMsg = fr.readLine()) != null) {
        if (partcount == 0) {
          // Header lines have the form "key=value". startPos > 0 requires a nonempty key, so lines
          // without "=" or starting with it are skipped.
          int startPos = sMsg.indexOf("=");
          /* 등호가 있는 경우의 등호 문자 위치는 0보다 크다. */
          if (startPos > 0) {
            String cs = sMsg.substring(0,startPos);
            /* 필터링 결과값 */
            if (cs.equals("ret")) {
              // A non-numeric value throws NumberFormatException. No catch here handles it, so it
              // reaches the caller after the finally block.
              single_ret = Integer.parseInt(sMsg.substring(startPos+1));
              // Added before the sign check, so total_ret also sums negative results. Counts on
              // lines above "ret" are already in the totals even when this returns 0 or -997.
              total_ret += single_ret;
              if (single_ret == 0){
                System.out.println("결과:0");
                return 0;
              } else if (single_ret > 0) {
                check = single_ret;
              } else if (single_ret < 0) {
                /* 외부 에러일때는 -997을 반환 */
                return -997;
              }
            }

            /* 주민번호 필터링 */
            if (cs.equals("S")) {
              single_ssn = Integer.parseInt(sMsg.substring(startPos+1));
              total_ssn += single_ssn;
            }

            /* 외국인번호 필터링 */
            if (cs.equals("R")) {
              single_rsn = Integer.parseInt(sMsg.substring(startPos+1));
              total_rsn += single_rsn;
            }

            /* 사업자번호 필터링 */
            if (cs.equals("B")) {
              single_brn = Integer.parseInt(sMsg.substring(startPos+1));
              total_brn += single_brn;
            }

            /* 휴대폰 번호 필터링 */
            if (cs.equals("H")) {
              single_hpn = Integer.parseInt(sMsg.substring(startPos+1));
              total_hpn += single_hpn;
            }
            /* 계좌번호 필터링 */
            if (cs.equals("A")) {
              single_acn = Integer.parseInt(sMsg.substring(startPos+1));
              total_acn += single_acn;
            }

            /* 신용카드 번호 필터링 */
            if (cs.equals("C")) {
              single_cdn = Integer.parseInt(sMsg.substring(startPos+1));
              total_cdn += single_cdn;
            }

            /* 이메일 번호 필터링 */
            if (cs.equals("E")) {
              single_email = Integer.parseInt(sMsg.substring(startPos+1));
              total_email += single_email;
            }

            /* Mailto 필터링 */
            if (cs.equals("M")) {
              single_mailto = Integer.parseInt(sMsg.substring(startPos+1));
              total_mailto += single_mailto;
            }

            /* 사용자 SessionId 필터링  */
            if (cs.equals("T")) {
              single_sid = Integer.parseInt(sMsg.substring(startPos+1));
              total_sid += single_sid;
            }

            /* 주요인증 필터링 */
            if (cs.equals("X")) {
              single_xwd = Integer.parseInt(sMsg.substring(startPos+1));
              total_xwd += single_xwd;
            }

            /* 로그인 Password 필터링 */
            if (cs.equals("P")) {
              single_pwd = Integer.parseInt(sMsg.substring(startPos+1));
              total_pwd += single_pwd;
            }

            /* 유리성분 필터링 */
            if (cs.equals("Y")) {
              single_yuri = Integer.parseInt(sMsg.substring(startPos+1));
              total_yuri += single_yuri;
            }
          } /* 문자열 시작위치 */
        } /* partcount ==0 */
        /* ">>>"를 기준으로 앞부분은 필터링 개수 부분이고 뒷부분은 필터링된 데이터 부분이다. */
        if (sMsg.equals(">>>") && partcount == 0) {
          partcount++;
        } else {
          // Every line, the last included, gets nextLine appended: "a" and "b" with "\r\n" give
          // "a\r\nb\r\n". Without a ">>>" line, outData stays "".
          if (partcount > 0) {
            /* >>>뒷 부분의 문자열들은 필터링 된 데이터이므로 개행문자를 붙여 누적된다. */
            outData += sMsg + nextLine;
          }
        }/* partcount != 0 */
      } /* while문 */
      fr.close();
    } catch(IOException e) {
      System.out.println(e);
      /* 기타 에러 */
      return -996;
    } finally {
      try {
        fr.close();
        // Because this is in finally, the result file is removed on every return path, including
        // the early 0 and -997.
        if (outFile.exists()) outFile.delete();
        outFile = null;
      } catch (Exception kk) {System.out.println("파일 스트림close or 삭제오류");}
    }
    // The value of the "ret" line, or 0 when the result file has no such line.
    return check;
  }
  /* 누적 필터링 결과값을 반환한다. */
  public int getRETs()
  {
    // Totals are never reset; they sum every call since construction.
    return total_ret;
  }

	/* 필터링 주민번호 개수를 반환한다. */
	public int getSSNs() {
		return total_ssn;
	}

  /* 외국인번호 필터링 개수를 반환한다. */
  public int getRSNs()
  {
    return total_rsn;
  }

  /* 사업자 번호 필터링 수를 반환한다. */
  public int getBRNs()
  {
    return total_brn;
  }

  /* 휴대폰 번호 필터링 수를 반환한다. */
  public int getHPNs()
  {
    return total_hpn;
  }

  /* 계좌번호 필터링 수를 반환한다. */
  public int getACNs()
  {
    return total_acn;
  }

  /* 신용카드번호 필터링 수를 반환한다. */
  public int getCDNs()
  {
    return total_cdn;
  }

  /* 이메일 필터링 수를 반환한다. */
  public int getEMAILs()
  {
    return total_email;
  }

  /* Mailto 필터링 수를 반환한다. */
  public int getMAILTOs()
  {
    return total_mailto;
  }

  /* Session Id 필터링된 개수를 반환한다. */
  public int getSIDs()
  {
    return total_sid;
  }

  /* 주요인증 필터링된 개수를 반환한다. */
  public int getXWDs()
  {
    return total_xwd;
  }

  /* 로그인 비밀번호 필터링된 개수를 반환한다. */
  public int getPWDs()
  {
    return total_pwd;
  }

  /* 유리성분 필터링된 개수를 반환한다. */
  public int getYURIs()
  {
    return total_yuri;
  }

  /**
   * Values from the latest call only. They stay 0 when that call failed before its result file was
   * parsed.
   */
  public int getRET() {
    return single_ret;
  }

  /* 필터링 주민번호 개수를 반환한다. */
  public int getSSN() {
    return single_ssn;
  }

  /* 외국인번호 필터링 개수를 반환한다. */
  public int getRSN()
  {
    return single_rsn;
  }

  /* 사업자 번호 필터링 수를 반환한다. */
  public int getBRN()
  {
    return single_brn;
  }

  /* 휴대폰 번호 필터링 수를 반환한다. */
  public int getHPN()
  {
    return single_hpn;
  }

  /* 계좌번호 필터링 수를 반환한다. */
  public int getACN()
  {
    return single_acn;
  }

  /* 신용카드번호 필터링 수를 반환한다. */
  public int getCDN()
  {
    return single_cdn;
  }

  /* 이메일 필터링 수를 반환한다. */
  public int getEMAIL()
  {
    return single_email;
  }

  /* Mailto 필터링 수를 반환한다. */
  public int getMAILTO()
  {
    return single_mailto;
  }

  /* Session Id 필터링된 개수를 반환한다. */
  public int getSID()
  {
    return single_sid;
  }

  /* 주요인증 필터링된 개수를 반환한다. */
  public int getXWD()
  {
    return single_xwd;
  }

  /* 로그인 비밀번호 필터링된 개수를 반환한다. */
  public int getPWD()
  {
    return single_pwd;
  }

  /* 유리 성분 필터링 수를 반환한다. */
  public int getYURI()
  {
    return single_yuri;
  }
  /* 필터 실행이전 inData 반환한다. (단위테스트용) */
  public String getInData()
  {
    return inData;
  }
  /* 필터 실행결과 outData 반환한다. (단위테스트용) */
  public String getOutData()
  {
    return outData;
  }

  /* cmd 데이터를 반환한다. (단위테스트용)  */
  public String[] getCMD()
  {
    return cmd;
  }

  /* 영문 대소문자+숫자 임의 생성39자리 */
  public String getRND()
  {
    Random random;
    random= new Random();
    int nMAX_LNG=40;
    String RNDValue = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    StringBuffer sTemp = new StringBuffer();
    int nRnd;
    // Starts at 1 with bound 40, giving 39 characters, each one of the 62 letters and digits.
    for(int i=1;i<nMAX_LNG;i++){
      nRnd=random.nextInt(RNDValue.length());
      sTemp.append(RNDValue.substring(nRnd,nRnd+1));
    }
    return sTemp.toString();
  }
}
