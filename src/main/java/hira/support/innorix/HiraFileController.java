/*
 * Spring endpoints for a file upload and download client. They return the session id, pass raw
 * upload data to HiraFileService, and publish the existing and added file lists before forwarding
 * to the uploader page. Downloads stream a HiraFile that is stored in the session under
 * "__HIRA_FILE_" plus fileKey, and can resume from a byte offset. fileSave also binds the shared
 * service into the session so later requests can reach it.
 */
package hira.support.innorix;

import hira.core.exception.BizException;
import hira.core.file.HiraFile;
import hira.core.ria.data.XDataRequest;
import hira.core.ria.data.XDataResponse;
import hira.core.ria.data.util.ConvertUtil;
import hira.web.controller.HiraController;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;

public class HiraFileController extends HiraController {

	/**
	 * One injected instance serves every request; fileSave also stores this same object in each
	 * user's session.
	 */
	@Resource(name = "hiraFileService")
	private HiraFileService hiraFileService;

	@RequestMapping({"/com/file/getSession.do", "/com/file/getSession.ndo"})
	public String getSession(HttpServletRequest request, HttpServletResponse response, XDataRequest reqData, XDataResponse resData ) {
		Map<String, String> map = new HashMap<String, String>();
		// getSession() creates a session when none exists, so an id is always returned, as dataset
		// dsSession under key JSESSIONID.
		map.put("JSESSIONID", request.getSession().getId());
		resData.setMessageSuccess("msg.common.select");
		resData.putDataset(ConvertUtil.map2Dataset("dsSession", map) );

		return "xplatformViewByXData";
	}
	/**
	 * 파일 데이터를 수신한다.
	 *
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = { "/com/file/fileTransfer.do", "/com/file/fileTransfer.ndo"})
	public void fileTransfer( HttpServletRequest request, HttpServletResponse response) {
		// The charset must be set before getWriter is called, or the writer will not encode as
		// UTF-8.
		response.setContentType("text/html;charset=UTF-8");
		PrintWriter out = null;
		log.debug("파일 처리 수신 시작");
		try {
			out = response.getWriter();
		} catch (IOException e) {
		}

		String result = null;
		try {
			// On FileNotFoundException the client gets the failure code 0001.
			result = hiraFileService.receiveFile( request, response );
		} catch (FileNotFoundException e) {
			this.log.error(e.getMessage(), e);
			result = "<code>0001</code>";
		}

		// The service's string result is written back as the whole response body.
		if(log.isDebugEnabled()) {
			log.debug("파일 처리 수신 결과 전송" + result );
		}
		out.print(result);
		out.flush();
	}

	/**
	 * Xplatform에서 파일 업로드 처리완료된후 비지니스로직 처리를 위한 메소드
	 * 로직 처리중 에러가 발생하면 exception을 throw할 수 있다.
	 *
	 * @param request
	 * @param response
	 * @param model
	 * @return
	 * @throws BizException
	 */
	@RequestMapping(value = { "/com/file/fileSave.do", "/com/file/fileSave.ndo" })
	public String fileSave( HttpServletRequest request, HttpServletResponse response, ModelMap model ) throws BizException {

		// 업로드된 파일 처리 완료 처리
		hiraFileService.parseFileInfo( request, response );

		// 화면에서 사용할 파일 목록 저장
		model.addAttribute("existFiles", hiraFileService.getExistFiles(request) );
		// Both lists are read from the request after parseFileInfo has processed it, so this call
		// order must stay.
		model.addAttribute("addedFiles", hiraFileService.getAddedFiles(request) );
		model.addAttribute("status", "complete");

		// 다른로직에서 파일을 저장할 수 있도록 hiraFileService를 세션에 바인드함
		request.getSession().setAttribute("hiraFileService", hiraFileService );

		return "forward:/Innorix/InnoDS/index.jsp";
	}

	/**
	 * 업로드 완료 상태를 설정하고 업로드 화면으로 이동한다.
	 *
	 * @param request
	 * @param response
	 * @param model
	 * @return
	 */
	@RequestMapping(value = { "/com/file/fileTransferComplete.do", "/com/file/fileTransferComplete.ndo" })
	public String fileTransferComplete( HttpServletRequest request, HttpServletResponse response, ModelMap model ) {

		// The attribute key contains a dot, so the view must read it by that exact name.
		model.addAttribute("upload.status", "complete");

		return "forward:/Innorix/InnoDS/index.jsp";
	}

	/**
	 * 파일 다운로드 메소드
	 *
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	@RequestMapping(value = { "/com/file/fileDownload.do", "/com/file/fileDownload.ndo" })
	public void fileDownload(HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		// An absent or unknown key finds no session attribute and gets a 404.
		String fileKey = request.getParameter("fileKey");
		System.out.println("+++++++++++++++++++++++++++++++ fileDownload fileKey = " + fileKey);
		HiraFile hfile = (HiraFile) request.getSession().getAttribute("__HIRA_FILE_" + fileKey);
		if (hfile == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}

		// _filesize is the number of bytes the client already holds, used to resume the transfer.
		String loadedSize = request.getParameter("_filesize");

		System.out.println("+++++++++++++++++++++++++++++++ fileDownload loadedSize = " + loadedSize);
		System.out.println("+++++++++++++++++++++++++++++++ fileDownload hfile.getAbsolutePath() = " + hfile.getAbsolutePath());
		File file = null;

		// The stored path is tried as is first; the re-encoded variants below are tried only when
		// it does not exist.
		if (new File(hfile.getAbsolutePath()).exists()) {

			System.out.println("+++++++++++++++++++++++++++++++ fileDownload FILE EXIST  ");
			file = new File(hfile.getAbsolutePath());
		} else {

			// 경로를 여러 인코딩으로 다시 해석해 존재하는 파일을 찾는다
			if (new File(new String(hfile.getAbsolutePath().getBytes("EUC-KR"), "EUC-KR")).exists()) {
				System.out.println("ENCODING EUC-KR TO EUC-KR");
				file = new File(new String(hfile.getAbsolutePath().getBytes("EUC-KR"), "EUC-KR"));
			} else if (new File(new String(hfile.getAbsolutePath().getBytes("ISO-8859-1"), "EUC-KR")).exists()) {
				System.out.println("ENCODING ISO-8859-1 TO EUC-KR");
				file = new File(new String(hfile.getAbsolutePath().getBytes("ISO-8859-1"), "EUC-KR"));
			} else if (new File(new String(hfile.getAbsolutePath().getBytes("KSC5601"), "EUC-KR")).exists()) {
				System.out.println("ENCODING KSC5601 TO EUC-KR");
				file = new File(new String(hfile.getAbsolutePath().getBytes("KSC5601"), "EUC-KR"));
			} else if (new File(new String(hfile.getAbsolutePath().getBytes("UTF-8"), "EUC-KR")).exists()) {
				System.out.println("ENCODING UTF-8 TO EUC-KR");
				file = new File(new String(hfile.getAbsolutePath().getBytes("UTF-8"), "EUC-KR"));
			} else {
				System.out.println("+++++++++++++++++++++++++++++++ fileDownload File Not Exist");
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
		}

		// Clears any buffered headers and body before the download headers are set; this must run
		// before getOutputStream is called.
		response.reset();

		OutputStream out = null;
		FileInputStream fs = null;
		BufferedInputStream in = null;
		BufferedOutputStream os = null;

		response.setContentType("application/x-octetstream");
		response.setHeader("Accept-Ranges", "bytes");

		response.setHeader("Content-Disposition", "attachment; filename=\"" + "" + "\"");

		int read = 0;
		long size = 0;
		// The file is copied to the client in chunks of up to 1 MiB.
		byte[] readBuf = new byte[1024 * 1024];

		// 이어받기: 이미 받은 크기만큼 건너뛴다
		if( loadedSize  != null ) size = Long.parseLong(loadedSize);
		// The length sent is what remains after the resume offset: a 10,000,000-byte file with
		// _filesize 4,000,000 sends 6,000,000. A non-numeric _filesize throws
		// NumberFormatException before any body is written.
		response.setHeader("Content-Length", "" + (file.length() - size));

		fs = new FileInputStream(file);
		in = new BufferedInputStream(fs);
		out = response.getOutputStream();
		os = new BufferedOutputStream(out);


		try {
			if( size != 0 )
			{
				// Skips the bytes the client already has, so the body starts at the resume offset.
				long n = in.skip(size);

				if( n == -1 ) read = -1;
			}

			int readSize = 0;
			// The loop ends when read returns -1 at end of file, and flushing each chunk sends it
			// to the client right away.
			while ((readSize = in.read(readBuf)) > 0) {
				os.write(readBuf, 0, readSize);
				os.flush();
			}
		} finally {
			// The streams are closed in finally, so the file handle is released even when the
			// client disconnects mid-transfer.
			fs.close();
			in.close();
			os.close();
		}
	}


}
