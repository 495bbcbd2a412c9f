/*
 * Decodes one JSON object into a ServiceResponse for Gson: the element is parsed again into the
 * class given at construction, and the result is stored as the login status.
 */
package h2h.telenor.com.ServiceResponse;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import h2h.telenor.com.entities.LoginEntitiy;

import java.lang.reflect.Type;

import org.json.JSONArray;

public class ServiceResponseAdapterStatus implements
		JsonSerializer<ServiceResponse>, JsonDeserializer<ServiceResponse> {
	/**
	 * Target class for parsing; the result is cast to LoginEntitiy, so it must be that class or a
	 * subtype.
	 */
	Class type;

	public ServiceResponseAdapterStatus(Class serviceType) {

		type = serviceType;
	}

	public ServiceResponse deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		// Any failure, such as an element that is not a JSON object or a failed cast, surfaces as
		// a JsonParseException naming the target class.
		try {
			// The element is wrapped in a one-item org.json array, so the loop below runs exactly
			// once.
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(json);
			LoginEntitiy obj = new LoginEntitiy();
			for (int i = 0; i < jsonArray.length(); i++) {
				JsonObject jsonObject = (JsonObject) jsonArray.get(i);
				// A fresh Gson with no custom adapters does the parsing, so this adapter is not
				// called again for the nested LoginEntitiy.
				obj = (LoginEntitiy) new GsonBuilder().create().fromJson(
						jsonObject.toString(), type);
			}

			ServiceResponse serviceResponse = new ServiceResponse();
			serviceResponse.setLoginStatus(obj);

			return serviceResponse;
		} catch (Exception cnfe) {
			throw new JsonParseException("Unknown element type: " + type, cnfe);
		}
	}

	@Override
	public JsonElement serialize(ServiceResponse src, Type typeOfSrc,
			JsonSerializationContext context) {
		return null;
	}

}
