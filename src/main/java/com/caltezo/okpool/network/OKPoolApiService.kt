/*
 * Declares the pool backend's HTTP endpoints as a Retrofit interface, with each method bound to
 * one path. Each call returns an RxJava Observable that emits the server's reply wrapped in
 * BaseResp. POST methods send their argument as the request body, and the single GET sends none.
 */
package com.caltezo.okpool.network

import com.caltezo.core.net.http.BaseResp
import com.caltezo.okpool.entities.Alias
import com.caltezo.okpool.entities.DiaDataReq
import com.caltezo.okpool.entities.DiaDataResp
import com.caltezo.okpool.entities.GroupWorkersReq
import com.caltezo.okpool.entities.GroupWorkersResp
import com.caltezo.okpool.entities.HomeData
import com.caltezo.okpool.entities.Profit
import com.caltezo.okpool.entities.ProfitCondition
import com.caltezo.okpool.entities.ProfitDetails
import com.caltezo.okpool.entities.SubPuid
import com.caltezo.okpool.entities.UserListDataReq
import com.caltezo.okpool.entities.UsersListData

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface OKPoolApiService {

    /**
     * The default argument lets callers request the user list without building a request
     * themselves.
     */
    @POST("/v3/okpool/app/getUsersListData")
    fun getUsersListData(@Body req: UserListDataReq = UserListDataReq()): Observable<BaseResp<UsersListData>>

    @POST("/v3/okpool/app/getHomeData")
    fun getHomeData(@Body subPuid: SubPuid): Observable<BaseResp<HomeData>>

    @POST("/v3/okpool/app/getProfit")
    fun getProfit(@Body profit: ProfitDetails): Observable<BaseResp<Profit>>

    /**
     * Retrofit resolves a path without a leading slash relative to the base URL's path, and a path
     * with one against the host root.
     */
    @POST("v3/okpool/app/getGroupWorkers")
    fun getGroupWorkers(@Body req: GroupWorkersReq): Observable<BaseResp<GroupWorkersResp>>

    @POST("v3/okpool/app/getLineDataByGroup")
    fun getLineDiaByGroup(@Body data: DiaDataReq): Observable<BaseResp<DiaDataResp>>

    /**
     * The reply is typed as HomeData, the same type that getHomeData returns.
     */
    @POST("/v3/okpool/app/addUserAlias")
    fun addUserAlias(@Body alias: Alias): Observable<BaseResp<HomeData>>

    @GET("/v3/okpool/app/getProfitCondition")
    fun getProfitCondition(): Observable<BaseResp<ProfitCondition>>
}
