/*
 * Static helpers that send one HTTP request through a RestTemplate from RestTemplateConfigure,
 * with headers built from the application context, and never throw the caught types. Each returns
 * a loosely typed Object. That is the body String on 200, a ResponseWrapper of ErrorResponse
 * parsed from the body on 500, or null on any other status. If a listed exception is caught, it is
 * returned as the value. Callers must check the runtime type of the result before using it. The
 * variants differ in HTTP method, in header builder (buildHeaders or buildHeadersJson), and in
 * whether a map goes into URI template variables or into the request body. Subclasses implement
 * callService.
 */
package com.velberio.zainiq.controller.server.controller;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.velberio.zainiq.controller.application.ZainApplication;
import com.velberio.zainiq.controller.server.model.ErrorResponse;
import com.velberio.zainiq.controller.server.model.ResponseWrapper;
import com.velberio.zainiq.controller.utils.RestTemplateConfigure;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

public abstract class RestWebService {

	/**
	 * A single mapper shared by every helper; it is used only to read 500 response bodies.
	 */
	private static ObjectMapper objectMapper = new ObjectMapper();



	/**
	 * Subclass hook taking string arguments and returning an Object of its own choosing.
	 */
	protected abstract Object callService(String... params);

	/**
	 * GET whose map fills URI template variables; for example, with url ".../users/{id}" and
	 * {"id": "7"}, the request goes to ".../users/7". A null map sends the url with no variables.
	 */
	protected static Object callGet(String url, Map<String, String> params) {

		Object response = null;

		try {
			MultiValueMap<String, Object> headers = RestTemplateConfigure.buildHeaders(ZainApplication.getInstance().getApplicationContext());
			ResponseEntity<String> result = null;
			Map<String, Object> uriVariables = new HashMap<>();
			if(params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					uriVariables.put(entry.getKey(), entry.getValue());
				}
			}
			// The entity carries headers only; with GET, no body is sent.
			result = RestTemplateConfigure.configureRestTemplate(ZainApplication.getInstance().getApplicationContext()).exchange(url, HttpMethod.GET,
					new HttpEntity<Object>((MultiValueMap) headers), String.class,uriVariables);

			// Only exactly 200 yields a body; a 201 or 204 matches neither branch and returns
			// null. A status that the template's error handler turns into an exception lands in
			// the RestClientException branch instead.
			if (result.getStatusCode() == HttpStatus.OK) {
				response = result.getBody();

			} else if (result.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
				// The parametric type tells Jackson the generic argument, so the payload is read
				// as ErrorResponse rather than as a raw map.
				ResponseWrapper responseWrapper = objectMapper.readValue(result.getBody(),
						TypeFactory.defaultInstance().constructParametricType(ResponseWrapper.class, ErrorResponse.class));
				response = responseWrapper;
			}

		} catch (RestClientException rce) {
			// Exceptions are returned, not rethrown. JsonParseException and JsonMappingException
			// are IOException subclasses, so they must be caught before IOException; the reverse
			// order would not compile.
			response = rce;
		} catch (JsonParseException jpe) {
			response = jpe;
		} catch (JsonMappingException jme) {
			response = jme;
		} catch (IOException ioe) {
			response = ioe;
		}

		return response;

	}

	/**
	 * GET that sends the JSON string as a body with JSON headers. No URI variables are passed, so
	 * the url must already be complete.
	 */
	protected static Object callGetJson(String url, String json) {

		Object response = null;

		try {
			MultiValueMap<String, Object> headers = RestTemplateConfigure.buildHeadersJson(ZainApplication.getInstance().getApplicationContext());
			ResponseEntity<String> result = RestTemplateConfigure.configureRestTemplate(ZainApplication.getInstance().getApplicationContext()).exchange(url, HttpMethod.GET,
					new HttpEntity<Object>(json, (MultiValueMap) headers), String.class);

			if (result.getStatusCode() == HttpStatus.OK) {
				response = result.getBody();

			} else if (result.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
				ResponseWrapper responseWrapper = objectMapper.readValue(result.getBody(),
						TypeFactory.defaultInstance().constructParametricType(ResponseWrapper.class, ErrorResponse.class));
				response = responseWrapper;
			}

		} catch (RestClientException rce) {
			response = rce;
		} catch (JsonParseException jpe) {
			response = jpe;
		} catch (JsonMappingException jme) {
			response = jme;
		} catch (IOException ioe) {
			response = ioe;
		}

		return response;

	}

	/**
	 * PUT with a JSON string body and headers from buildHeadersJson.
	 */
	protected static Object callPutJson(String url, String json) {

		Object response = null;

		try {
			MultiValueMap<String, Object> headers = RestTemplateConfigure.buildHeadersJson(ZainApplication.getInstance().getApplicationContext());
			ResponseEntity<String> result = RestTemplateConfigure.configureRestTemplate(ZainApplication.getInstance().getApplicationContext()).exchange(url, HttpMethod.PUT,
					new HttpEntity<Object>(json, (MultiValueMap) headers), String.class);

			if (result.getStatusCode() == HttpStatus.OK) {
				response = result.getBody();

			} else if (result.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
				ResponseWrapper responseWrapper = objectMapper.readValue(result.getBody(),
						TypeFactory.defaultInstance().constructParametricType(ResponseWrapper.class, ErrorResponse.class));
				response = responseWrapper;
			}

		} catch (RestClientException rce) {
			response = rce;
		} catch (JsonParseException jpe) {
			response = jpe;
		} catch (JsonMappingException jme) {
			response = jme;
		} catch (IOException ioe) {
			response = ioe;
		}

		return response;

	}

	/**
	 * PUT with a string body like callPutJson, but its headers come from buildHeaders instead of
	 * buildHeadersJson.
	 */
	protected static Object callPut(String url, String json) {

		Object response = null;

		try {
			MultiValueMap<String, Object> headers = RestTemplateConfigure.buildHeaders(ZainApplication.getInstance().getApplicationContext());
			ResponseEntity<String> result = RestTemplateConfigure.configureRestTemplate(ZainApplication.getInstance().getApplicationContext()).exchange(url, HttpMethod.PUT,
					new HttpEntity<Object>(json, (MultiValueMap) headers), String.class);

			if (result.getStatusCode() == HttpStatus.OK) {
				response = result.getBody();

			} else if (result.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
				ResponseWrapper responseWrapper = objectMapper.readValue(result.getBody(),
						TypeFactory.defaultInstance().constructParametricType(ResponseWrapper.class, ErrorResponse.class));
				response = responseWrapper;
			}

		} catch (RestClientException rce) {
			response = rce;
		} catch (JsonParseException jpe) {
			response = jpe;
		} catch (JsonMappingException jme) {
			response = jme;
		} catch (IOException ioe) {
			response = ioe;
		}

		return response;

	}

	/**
	 * PUT whose map becomes the request body and is serialized by the template's message
	 * converters, not expanded into the url. params must be non-null: a null map throws
	 * NullPointerException, which none of the catches handle, so it propagates to the caller.
	 */
	protected static Object callPut(String url, Map<String, String> params) {

		Object response = null;

		try {
			MultiValueMap<String, Object> headers = RestTemplateConfigure.buildHeaders(ZainApplication.getInstance().getApplicationContext());
			ResponseEntity<String> result = null;
			Map<String, Object> uriVariables = new HashMap<>();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				uriVariables.put(entry.getKey(), entry.getValue());
			}
			result = RestTemplateConfigure.configureRestTemplate(ZainApplication.getInstance().getApplicationContext()).exchange(url, HttpMethod.PUT,
					new HttpEntity<Object>(uriVariables, (MultiValueMap) headers), String.class);

			if (result.getStatusCode() == HttpStatus.OK) {
				response = result.getBody();

			} else if (result.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
				ResponseWrapper responseWrapper = objectMapper.readValue(result.getBody(),
						TypeFactory.defaultInstance().constructParametricType(ResponseWrapper.class, ErrorResponse.class));
				response = responseWrapper;
			}

		} catch (RestClientException rce) {
			response = rce;
		} catch (JsonParseException jpe) {
			response = jpe;
		} catch (JsonMappingException jme) {
			response = jme;
		} catch (IOException ioe) {
			response = ioe;
		}

		return response;

	}

	/**
	 * Public POST with a JSON string body and headers from buildHeadersJson; results follow the
	 * same 200/500/null/exception scheme as the other helpers.
	 */
	public static Object callPostService(String url, String json) {

		Object response = null;

		try {
			MultiValueMap<String, Object> headers = RestTemplateConfigure.buildHeadersJson(ZainApplication.getInstance().getApplicationContext());
			ResponseEntity<String> result = RestTemplateConfigure.configureRestTemplate(ZainApplication.getInstance().getApplicationContext()).exchange(url, HttpMethod.POST,
					new HttpEntity<Object>(json, (MultiValueMap) headers), String.class);

			if (result.getStatusCode() == HttpStatus.OK) {
				response = result.getBody();

			} else if (result.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
				ResponseWrapper responseWrapper = objectMapper.readValue(result.getBody(),
						TypeFactory.defaultInstance().constructParametricType(ResponseWrapper.class, ErrorResponse.class));
				response = responseWrapper;
			}

		} catch (RestClientException rce) {
			response = rce;
		} catch (JsonParseException jpe) {
			response = jpe;
		} catch (JsonMappingException jme) {
			response = jme;
		} catch (IOException ioe) {
			response = ioe;
		}

		return response;

	}

	/**
	 * POST whose map is sent as the body under JSON headers. As with the map-based callPut, a null
	 * map throws NullPointerException out of the method.
	 */
	public static Object callPostService(String url, Map<String, String> params) {

		Object response = null;

		try {
			MultiValueMap<String, Object> headers = RestTemplateConfigure.buildHeadersJson(ZainApplication.getInstance().getApplicationContext());
			ResponseEntity<String> result = null;
			Map<String, Object> uriVariables = new HashMap<>();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				uriVariables.put(entry.getKey(), entry.getValue());
			}
			result = RestTemplateConfigure.configureRestTemplate(ZainApplication.getInstance().getApplicationContext()).exchange(url, HttpMethod.POST,
					new HttpEntity<Object>(uriVariables, (MultiValueMap) headers), String.class);

			if (result.getStatusCode() == HttpStatus.OK) {
				response = result.getBody();

			} else if (result.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
				ResponseWrapper responseWrapper = objectMapper.readValue(result.getBody(),
						TypeFactory.defaultInstance().constructParametricType(ResponseWrapper.class, ErrorResponse.class));
				response = responseWrapper;
			}

		} catch (RestClientException rce) {
			response = rce;
		} catch (JsonParseException jpe) {
			response = jpe;
		} catch (JsonMappingException jme) {
			response = jme;
		} catch (IOException ioe) {
			response = ioe;
		}

		return response;

	}

	/**
	 * POST with no body: the map only fills URI template variables, and a null map is allowed.
	 * Headers come from buildHeaders, not the JSON builder.
	 */
	public static Object callPostServiceLanguage(String url, Map<String, String> params) {
		Object response = null;
		try {
			MultiValueMap<String, Object> headers = RestTemplateConfigure.buildHeaders(ZainApplication.getInstance().getApplicationContext());
			ResponseEntity<String> result = null;
			Map<String, Object> uriVariables = new HashMap<>();
			if(params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					uriVariables.put(entry.getKey(), entry.getValue());
				}
			}
			result = RestTemplateConfigure.configureRestTemplate(ZainApplication.getInstance().getApplicationContext()).exchange(url, HttpMethod.POST,
					new HttpEntity<Object>((MultiValueMap) headers), String.class,uriVariables);
			if (result.getStatusCode() == HttpStatus.OK) {
				response = result.getBody();

			} else if (result.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
				ResponseWrapper responseWrapper = objectMapper.readValue(result.getBody(),
						TypeFactory.defaultInstance().constructParametricType(ResponseWrapper.class, ErrorResponse.class));
				response = responseWrapper;
			}
		} catch (RestClientException rce) {
			response = rce;
		} catch (JsonParseException jpe) {
			response = jpe;
		} catch (JsonMappingException jme) {
			response = jme;
		} catch (IOException ioe) {
			response = ioe;
		}
		return response;
	}

	/**
	 * Same request as callGet, except that params is iterated without a null check, so the caller
	 * must pass a map, even an empty one.
	 */
	protected static Object callGeta(String url, Map<String, String> params) {

		Object response = null;

		try {
			MultiValueMap<String, Object> headers = RestTemplateConfigure.buildHeaders(ZainApplication.getInstance().getApplicationContext());
			ResponseEntity<String> result = null;
			Map<String, Object> uriVariables = new HashMap<>();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				uriVariables.put(entry.getKey(), entry.getValue());
			}
			result = RestTemplateConfigure.configureRestTemplate(ZainApplication.getInstance().getApplicationContext()).exchange(url, HttpMethod.GET,
					new HttpEntity<Object>((MultiValueMap) headers), String.class,uriVariables);

			if (result.getStatusCode() == HttpStatus.OK) {
				response = result.getBody();

			} else if (result.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
				ResponseWrapper responseWrapper = objectMapper.readValue(result.getBody(),
						TypeFactory.defaultInstance().constructParametricType(ResponseWrapper.class, ErrorResponse.class));
				response = responseWrapper;
			}

		} catch (RestClientException rce) {
			response = rce;
		} catch (JsonParseException jpe) {
			response = jpe;
		} catch (JsonMappingException jme) {
			response = jme;
		} catch (IOException ioe) {
			response = ioe;
		}

		return response;

	}

}
