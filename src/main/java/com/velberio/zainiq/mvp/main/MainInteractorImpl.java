/*
 * Downloads five lists of reference data, one web service each, and caches them in AppPrefs. Each
 * get method builds an anonymous GetWebserviceTask for its service class and starts it with no
 * arguments. When the reply is a String it is parsed and saved again as JSON, except for identity
 * types, which are stored as received. A ResponseWrapper reply goes to the inherited
 * OnResponseImpl onSuccess, task exceptions go to onException, and a null reply is dropped. The
 * methods share only the Context field, each writes its own AppPrefs entry, and none reads
 * another's result.
 */
package com.velberio.zainiq.mvp.main;

import android.content.Context;

import com.google.gson.Gson;
import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.interfaces.OnResponseImpl;
import com.velberio.zainiq.controller.server.controller.GetWebserviceTask;
import com.velberio.zainiq.controller.server.model.NationalityModel;
import com.velberio.zainiq.controller.server.model.ResponseWrapper;
import com.velberio.zainiq.controller.server.model.ShopTypeModel;
import com.velberio.zainiq.controller.server.webservices.GetAreasWebService;
import com.velberio.zainiq.controller.server.webservices.GetCitiesWebService;
import com.velberio.zainiq.controller.server.webservices.GetIdentityTypeWebService;
import com.velberio.zainiq.controller.server.webservices.GetNationalityWebService;
import com.velberio.zainiq.controller.server.webservices.GetShopTypeWebService;
import com.velberio.zainiq.model.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class MainInteractorImpl extends OnResponseImpl implements MainInteractor {
    /**
     * Handed to every task, and used for the AppPrefs writes and the hint-entry string lookups.
     */
    private Context context;

    public MainInteractorImpl(Context context) {
        this.context = context;
    }

    /**
     * Fetches areas. A String reply is parsed by AreasParser into a list of strings, written out
     * as a JSON array and saved with setAreasList.
     */
    @Override
    public void getAreas() {
        try {
            GetWebserviceTask task = new GetWebserviceTask(context, GetAreasWebService.class) {
                @Override
                public void onResponseReady(Object obj) {
                    super.onResponseReady(obj);

                    // A null reply neither stores anything nor reaches the error handlers, so
                    // nothing is written for this fetch.
                    if (obj != null) {
                        if (obj instanceof String) {
                            Gson gson = new Gson();
                            // The parsed entries are copied into a fresh list before serializing;
                            // for a parse result of A and B, Gson writes the string ["A","B"].
                            List<String> pos = new ArrayList<>();
                            List<String> positions = GetAreasWebService.AreasParser.parse(obj.toString());
                            pos.addAll(positions);
                            String featuresJSON = gson.toJson(pos);

                            AppPrefs.setAreasList(MainInteractorImpl.this.context, featuresJSON);

                        } else if (obj instanceof ResponseWrapper) {
                            // A wrapped reply is not cached; it is handed to the shared
                            // OnResponseImpl handling instead.
                            MainInteractorImpl.this.onSuccess(obj, MainInteractorImpl.this.context);
                        }
                    }
                }

                @Override
                public void exceptionHandler(Exception e) {
                    MainInteractorImpl.this.onException(e, MainInteractorImpl.this.context);
                }
            };
            task.execute();

        } catch (Exception e) {
        }
    }

    /**
     * Same flow as getAreas, but with CitiesParser and setCitiesList: a String reply becomes a
     * JSON array of strings in AppPrefs, a wrapped reply goes to onSuccess, and failures go to
     * onException.
     */
    @Override
    public void getCities() {
        try {
            GetWebserviceTask task = new GetWebserviceTask(context, GetCitiesWebService.class) {
                @Override
                public void onResponseReady(Object obj) {
                    super.onResponseReady(obj);

                    if (obj != null) {
                        if (obj instanceof String) {
                            Gson gson = new Gson();
                            List<String> pos = new ArrayList<>();
                            List<String> positions = GetCitiesWebService.CitiesParser.parse(obj.toString());
                            pos.addAll(positions);
                            // An empty parse result is still saved, as the JSON array [].
                            String featuresJSON = gson.toJson(pos);

                            AppPrefs.setCitiesList(MainInteractorImpl.this.context, featuresJSON);

                        } else if (obj instanceof ResponseWrapper) {
                            MainInteractorImpl.this.onSuccess(obj, MainInteractorImpl.this.context);
                        }
                    }
                }

                @Override
                public void exceptionHandler(Exception e) {
                    MainInteractorImpl.this.onException(e, MainInteractorImpl.this.context);
                }
            };
            task.execute();

        } catch (Exception e) {
        }
    }

    /**
     * Fetches identity types and, unlike the other four methods, does no parsing and adds no hint
     * entry.
     */
    @Override
    public void getIdentityType() {
        try {
            GetWebserviceTask task = new GetWebserviceTask(context, GetIdentityTypeWebService.class) {
                @Override
                public void onResponseReady(Object obj) {
                    super.onResponseReady(obj);

                    if (obj != null) {
                        if (obj instanceof String) {

                            // The raw response text is saved unchanged, so AppPrefs holds whatever
                            // format the service returned.
                            AppPrefs.setIdentityTypeList(MainInteractorImpl.this.context, obj.toString());

                        } else if (obj instanceof ResponseWrapper) {
                            MainInteractorImpl.this.onSuccess(obj, MainInteractorImpl.this.context);
                        }
                    }
                }

                @Override
                public void exceptionHandler(Exception e) {
                    MainInteractorImpl.this.onException(e, MainInteractorImpl.this.context);
                }
            };
            task.execute();

        } catch (Exception e) {
        }
    }

    /**
     * Fetches nationalities and saves them behind a localized hint entry, so a stored list always
     * starts with that hint.
     */
    @Override
    public void getNationalty() {
        try {
            GetWebserviceTask task = new GetWebserviceTask(context, GetNationalityWebService.class) {
                @Override
                public void onResponseReady(Object obj) {
                    super.onResponseReady(obj);

                    if (obj != null) {
                        if (obj instanceof String) {
                            Gson gson = new Gson();
                            List<NationalityModel> pos = new ArrayList<>();
                            // Hint entry listed ahead of the server's nationalities
                            NationalityModel not = new NationalityModel("-1", MainInteractorImpl.this.context.getResources().getString(R.string.prefix_hint_nationality_select_en), MainInteractorImpl.this.context.getResources().getString(R.string.prefix_hint_nationality_select_ar), "-1");
                            // Adding the hint before the parsed entries puts it at index 0; if the
                            // server returns three nationalities, the saved JSON array has four
                            // objects.
                            pos.add(not);
                            List<NationalityModel> positions = GetNationalityWebService.NationalityParser.parse(obj.toString());
                            pos.addAll(positions);
                            String featuresJSON = gson.toJson(pos);

                            AppPrefs.setNationalityList(MainInteractorImpl.this.context, featuresJSON);

                        } else if (obj instanceof ResponseWrapper) {
                            MainInteractorImpl.this.onSuccess(obj, MainInteractorImpl.this.context);
                        }
                    }
                }

                @Override
                public void exceptionHandler(Exception e) {
                    MainInteractorImpl.this.onException(e, MainInteractorImpl.this.context);
                }
            };
            task.execute();

        } catch (Exception e) {
        }
    }

    /**
     * Fetches shop types with the same hint-first layout as the nationalities, using ShopTypeModel
     * and setShopTypeList.
     */
    @Override
    public void getShopType() {
        try {
            GetWebserviceTask task = new GetWebserviceTask(context, GetShopTypeWebService.class) {
                @Override
                public void onResponseReady(Object obj) {
                    super.onResponseReady(obj);

                    if (obj != null) {
                        if (obj instanceof String) {
                            Gson gson = new Gson();
                            // Here positions is the output list and pos is the parser result, the
                            // reverse of the naming in getNationalty.
                            List<ShopTypeModel> positions = new ArrayList<>();
                            // Hint entry listed ahead of the server's shop types
                            ShopTypeModel not = new ShopTypeModel(0, MainInteractorImpl.this.context.getResources().getString(R.string.title_shop_type), MainInteractorImpl.this.context.getResources().getString(R.string.title_shop_type_ar));
                            // The hint goes in first, so n parsed shop types are stored as n + 1
                            // entries with the hint at index 0.
                            positions.add(not);
                            List<ShopTypeModel> pos = GetShopTypeWebService.ShopTypeParser.parse(obj.toString());
                            positions.addAll(pos);
                            String featuresJSON = gson.toJson(positions);

                            AppPrefs.setShopTypeList(MainInteractorImpl.this.context, featuresJSON);

                        } else if (obj instanceof ResponseWrapper) {
                            // As in the other methods, a wrapped reply is not cached.
                            MainInteractorImpl.this.onSuccess(obj, MainInteractorImpl.this.context);
                        }
                    }
                }

                @Override
                public void exceptionHandler(Exception e) {
                    // Task exceptions are forwarded with the stored context; nothing is written to
                    // AppPrefs on this path.
                    MainInteractorImpl.this.onException(e, MainInteractorImpl.this.context);
                }
            };
            task.execute();

        } catch (Exception e) {
        }
    }

    /**
     * Both overrides pass straight through to OnResponseImpl, and the task callbacks above reach
     * them through MainInteractorImpl.this.
     */
    @Override
    public void onSuccess(Object obj, Context context) {
        super.onSuccess(obj, context);
    }

    @Override
    public void onException(Exception exception, Context context) {
        super.onException(exception, context);
    }
}
