// Stand-in for RequestParams (com.http.params), which no registry serves: the app uses it only as a
// type argument (ResponseObserver<RequestParams>), so the class holds nothing.
package com.http.params;

public class RequestParams {
}
