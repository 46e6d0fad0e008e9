/*
 * Runs the content filter over a post's subject and content and stores each hit through
 * FilterDAO2, and checks uploaded files by copying them to a temporary file the filter can read.
 * Each call builds its own FilterAction, runs a check, then reads the outcome from that action's
 * FilterBean.
 */
package hira.support.coolfilter;

import hira.core.file.HiraFile;
import hira.core.service.HiraAbstractService;
import hira.support.coolfilter.dao.FilterDAO2;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import javax.sql.DataSource;

import org.apache.commons.io.FileUtils;
import org.springframework.web.multipart.MultipartFile;

public class FilterService2 extends HiraAbstractService {
	private FilterDAO2 filterDAO2 = new FilterDAO2();

	public FilterService2(DataSource dataSource) {
		this.filterDAO2.setDataSource(dataSource);
	}

	/**
	 * Returns false only when the filter ran and its cret count is zero or less. Both a hit and
	 * any exception return true; a NullPointerException is logged at debug and other exceptions at
	 * error.
	 */
	public boolean filterAndMaskAndLogging(FilterFactor factor) {
		try {
			this.egovLogger.debug("coolfilter with \n" + factor);
			FilterAction fa = new FilterAction();
			this.egovLogger.debug("init coolfilter");
			// The caller's factor is changed in place: subject and content are replaced by the
			// filter's trimmed output.
			factor.setSubject(fa.filterCheckSUBJECT(factor.getSubject()).trim());
			factor.setContent(fa.filterCheckCONTENT(factor.getContent()).trim());

			this.egovLogger.debug("coolfilter with \n" + factor);
			FilterBean fb = fa.getFilterBean();
			// Only hits are stored, after board id, client IP and board URL are copied onto the
			// bean.
			if (fb.getCret() > 0) {
				fb.setBbsId(factor.getBbsID());
				fb.setUserIp(factor.getUserIP());
				fb.setMovePage(factor.getBbsURL());
				this.egovLogger.debug("insert filtered info into coolfilter db");
				this.filterDAO2.insert(fb);
			}
			if (fb.getCret() <= 0) {
				return false;
			}
			return true;
		} catch (NullPointerException e) {
			this.egovLogger
					.debug("coolfilter engine path 설정이 없으므로 필터링 불가",
							e);
		} catch (Exception e) {
			this.egovLogger.error("coolfilter 처리 불가, 업무는 진행", e);
		}
		return true;
	}

	//originalFilename 을 갖고 있는 MultipartFile
	public boolean filterFile(MultipartFile file) throws IOException {
		FilterAction fa = new FilterAction();
		// A random UUID name keeps concurrent checks from sharing a file, and the finally block
		// deletes it even when the check throws.
		File tempFile2Check = new File("/tmp", UUID.randomUUID().toString());
		try {
			FileUtils.writeByteArrayToFile(tempFile2Check, file.getBytes());
			// 첫번째 직접 file path, 두번째 파일명 그리고 마지막 원본파일명
			fa.filterCheckFILE(tempFile2Check.getParent(), tempFile2Check.getName(), file.getOriginalFilename());
		} finally {
			tempFile2Check.delete();
		}
		FilterBean fb = fa.getFilterBean();
		// A checkFile count above zero means the file was caught, so true means blocked.
		if ( fb.getCheckFile() > 0 ) {
			// 필터링에 걸림...
			return true;
		}
		else {
			return false;
		}
	}

	//originalName 을 갖고 있는 HiraFile
	public boolean filterFile(HiraFile file) throws IOException {
		FilterAction fa = new FilterAction();
		File tempFile2Check = new File("/tmp", UUID.randomUUID().toString());
		try {
			// FileUtils.copyFile takes a File, so HiraFile is used here as the source file itself.
			FileUtils.copyFile(file, tempFile2Check);
			// 첫번째 직접 file path, 두번째 파일명 그리고 마지막 원본파일명
			fa.filterCheckFILE(tempFile2Check.getParent(), tempFile2Check.getName(), file.getOriginalName());
		} finally {
			tempFile2Check.delete();
		}
		FilterBean fb = fa.getFilterBean();
		if ( fb.getCheckFile() > 0 ) {
			// 필터링에 걸림...
			return true;
		}
		else {
			return false;
		}
	}
}
