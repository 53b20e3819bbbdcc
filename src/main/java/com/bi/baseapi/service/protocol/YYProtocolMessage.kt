/*
 * Carries one protocol message: its proto type, payload text, and the server and function it
 * targets.
 */
package com.bi.baseapi.service.protocol

data class YYProtocolMessage(var protoType: String,
                             var data: String,
                             var serverName: String,
                             var funcName: String){

    override fun toString(): String {
        return "ServerName:$serverName  FuncName:$funcName ProtoType:$protoType Data: $data"
    }
}
