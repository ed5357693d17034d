package com.talbero.community.ulc.server.application.controller.tree;

/** Stand-in for the host application's entity tree controller as its node controllers see it: they register with it. */
public interface IEntityTreeController {

    void addNodeController(EntityTreeNodeController inNodeController);
}
