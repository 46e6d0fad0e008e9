<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="java.util.List, hira.core.file.HiraFile, org.springframework.web.util.HtmlUtils" %>
<%-- 파일 업로드 화면: 업로드 상태와 추가/기존 파일 목록 (fileSave.do, fileTransferComplete.do 의 모델) --%>
<%
	Object status = request.getAttribute("status") != null ? request.getAttribute("status") : request.getAttribute("upload.status");
	List<?> addedFiles = (List<?>) request.getAttribute("addedFiles");
	List<?> existFiles = (List<?>) request.getAttribute("existFiles");
%>
<html>
<head><title>InnoDS</title></head>
<body>
<p>status: <span id="status"><%= status == null ? "" : HtmlUtils.htmlEscape(String.valueOf(status)) %></span></p>
<p>added files:</p>
<ul id="addedFiles">
<% if (addedFiles != null) for (Object o : addedFiles) { HiraFile f = (HiraFile) o; %>
	<li><%= HtmlUtils.htmlEscape(f.getOriginalName() != null ? f.getOriginalName() : f.getName()) %></li>
<% } %>
</ul>
<p>existing files:</p>
<ul id="existFiles">
<% if (existFiles != null) for (Object o : existFiles) { HiraFile f = (HiraFile) o; %>
	<li><%= HtmlUtils.htmlEscape(f.getName()) %></li>
<% } %>
</ul>
</body>
</html>
