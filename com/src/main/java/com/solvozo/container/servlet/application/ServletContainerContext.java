package com.solvozo.container.servlet.application;

import com.solvozo.container.servlet.server.ServletContainerAdapterHelper;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Provides static access to relevant objects such as ServletConfig and ServletContext. 
 */
public class ServletContainerContext
{
	/**
	 * Not read by getServletContext, which returns null whenever the current thread has no ServletConfig.
	 */
	public static int nullCheckDisabled;

	private ServletContainerContext()
    {
    }

	/**
	 * @return The servletRequest of the current thread.
	 */
	public static HttpServletRequest getRequest() {
		return ServletContainerAdapterHelper.currentHttpServletRequest();
	}

	/**
	 * @return The servletResponse of the current thread.
	 */
	public static HttpServletResponse getResponse() {
		return ServletContainerAdapterHelper.currentHttpServletResponse();
	}

	/**
	 * @return The servletConfig of the current thread.
	 */
	public static ServletConfig getServletConfig() {
		return ServletContainerAdapterHelper.currentServletConfig();
	}

	/**
	 * @return The ServletContext of the current thread.
	 */
	public static ServletContext getServletContext() {
		ServletConfig currentServletConfig = ServletContainerAdapterHelper.currentServletConfig();
		if (currentServletConfig == null) {
			return null;
		}
		return currentServletConfig.getServletContext();
	}
    
    /**
     * @return The current http session of this thread.
     */
    public static HttpSession getHttpSession()
    {
        return ServletContainerAdapterHelper.currentHttpSession();
    }
}
