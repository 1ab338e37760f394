package com.velberio.zainiq.controller.utils;

import android.content.Context;

import com.velberio.zainiq.controller.server.model.GeneralConfig;

import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

import java.io.IOException;
import java.nio.charset.Charset;

public class RestTemplateConfigure {

	/**
	 * Headers for requests without a body. RestWebService passes the map on through a raw
	 * MultiValueMap cast, so every value must be a String.
	 */
	public static MultiValueMap<String, Object> buildHeaders(Context context) {
		MultiValueMap<String, Object> headers = new LinkedMultiValueMap<String, Object>();
		headers.add("Accept", "application/json");
		return headers;
	}

	/**
	 * Headers for requests whose body is a JSON string.
	 */
	public static MultiValueMap<String, Object> buildHeadersJson(Context context) {
		MultiValueMap<String, Object> headers = new LinkedMultiValueMap<String, Object>();
		headers.add("Accept", "application/json");
		headers.add("Content-Type", "application/json;charset=UTF-8");
		return headers;
	}

	/**
	 * A new RestTemplate registers no converters, so the String converter is added first: String
	 * bodies are sent as given and every response is read as a String. The Jackson converter only
	 * serves the helpers that post a Map. Timeouts are GeneralConfig's defaults. The error handler
	 * never reports an error, so a 500 comes back as a ResponseEntity whose body RestWebService
	 * reads, instead of being thrown.
	 */
	public static RestTemplate configureRestTemplate(Context context) {
		GeneralConfig generalConfig = new GeneralConfig();
		SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
		requestFactory.setConnectTimeout(generalConfig.getMobileRestAPIConnectTimeout());
		requestFactory.setReadTimeout(generalConfig.getMobileRestAPIReadTimeout());

		RestTemplate restTemplate = new RestTemplate(requestFactory);
		StringHttpMessageConverter stringConverter = new StringHttpMessageConverter(Charset.forName("UTF-8"));
		// Otherwise every request carries an Accept-Charset header listing all known charsets.
		stringConverter.setWriteAcceptCharset(false);
		restTemplate.getMessageConverters().add(stringConverter);
		restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
		restTemplate.setErrorHandler(new ResponseErrorHandler() {
			@Override
			public boolean hasError(ClientHttpResponse response) throws IOException {
				return false;
			}

			@Override
			public void handleError(ClientHttpResponse response) throws IOException {
			}
		});
		return restTemplate;
	}
}
