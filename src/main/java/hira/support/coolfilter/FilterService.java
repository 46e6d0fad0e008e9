package hira.support.coolfilter;

import hira.core.file.HiraFile;
import hira.core.service.HiraAbstractService;
import hira.support.coolfilter.dao.FilterDAO;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * 유해정보 필터링을 수행하는 service
 */
public class FilterService extends HiraAbstractService {

	/**
	 * 사용자가 제출한 제목과 내용을 필터링하여 마스킹하고, 검출된 경우 필터링 정보를 db에 기록한다.
	 * 필터링을 수행할 수 없는 경우에도 업무는 진행되도록 true를 반환한다.
	 * 
	 * @param factor
	 * @return 검출되었거나 필터링을 수행할 수 없으면 true
	 */
	public boolean filterAndMaskAndLogging(FilterFactor factor) {
		// Every exception, including the NullPointerException from a missing engine path, ends in
		// true, the same result as a detection.
		try {
			egovLogger.debug("coolfilter with \n" + factor);
			FilterAction fa = new FilterAction();
			egovLogger.debug("init coolfilter");
			// Subject and content run on one FilterAction so the bean sums both. The results are
			// trimmed only after filtering.
			factor.setSubject(fa.filterCheckSUBJECT(factor.getSubject()).trim());
			factor.setContent(fa.filterCheckCONTENT(factor.getContent()).trim());
			egovLogger.debug("coolfilter with \n" + factor);

			FilterBean fb = fa.getFilterBean();
			if(fb.getCret() > 0) { //검출1개이상
				fb.setBbsId(factor.getBbsID());
				fb.setUserIp(factor.getUserIP());
				fb.setMovePage(factor.getBbsURL());
				egovLogger.debug("insert filtered info into coolfilter db");
				// Only posts with at least one detection are written.
				filterDAO.insert(fb);
			}
			return fb.getCret() > 0;
		} catch(NullPointerException e) {
			egovLogger.debug("coolfilter engine path 설정이 없으므로 필터링 불가", e);
		} catch(Exception e) {
			egovLogger.error("coolfilter 처리 불가, 업무는 진행", e);
		}
		return true;
	}
	
	/**
	 * Unlike filterAndMaskAndLogging, exceptions here reach the caller, including a missing engine
	 * path.
	 */
	public boolean filterFile(MultipartFile file) throws IOException {
		FilterAction fa = new FilterAction();
		// The upload is written under /tmp with a random name so the check runs on a copy.
		// filterCheckFILE deletes that copy when something is detected; otherwise it is deleted here.
		File tempFile2Check = new File("/tmp", UUID.randomUUID().toString());
		try {
			FileUtils.writeByteArrayToFile(tempFile2Check, file.getBytes());
			fa.filterCheckFILE(tempFile2Check.getParent(), tempFile2Check.getName(), file.getOriginalFilename());
		} finally {
			tempFile2Check.delete();
		}
		FilterBean fb = fa.getFilterBean();
		return fb.getCheckFile() > 0;
	}
	
	/**
	 * Same as the MultipartFile version but copies from the stored file, so the stored file itself
	 * is never deleted.
	 */
	public boolean filterFile(HiraFile file) throws IOException {
		FilterAction fa = new FilterAction();
		File tempFile2Check = new File("/tmp", UUID.randomUUID().toString());
		try {
			FileUtils.copyFile(file, tempFile2Check);
			fa.filterCheckFILE(tempFile2Check.getParent(), tempFile2Check.getName(), file.getOriginalName());
		} finally {
			tempFile2Check.delete();
		}
		FilterBean fb = fa.getFilterBean();
		return fb.getCheckFile() > 0;
	}

	@Resource(name = "filterDAO")
	private FilterDAO filterDAO;
}
