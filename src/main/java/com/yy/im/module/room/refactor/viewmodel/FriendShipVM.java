package com.yy.im.module.room.refactor.viewmodel;

import com.yy.hiyo.relation.base.IRelationService;
import com.yy.hiyo.relation.base.data.RelationInfo;
import com.yy.im.chatim.IMViewModel;

/** Checks the relation with a user who invited the current user, and offers to follow them. */
public class FriendShipVM extends IMViewModel {
    public void checkFriendShip(long uid) {
        IRelationService service = getServiceManager().getService(IRelationService.class);
        if (service == null) {
            return;
        }
        RelationInfo relation = service.getRelationLocal(uid);
        if (relation != null && !relation.isFollow()) {
            getMvpContext().getImSubscribeVM().updateFollowLayout(relation);
        }
    }
}
