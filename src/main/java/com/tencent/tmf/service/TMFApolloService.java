/*
 * Holds one ApolloManager for the whole application and keeps its data current. The constructor
 * refreshes the manager once straight away, and again each time a project is opened, but only
 * while the manager reports itself as not valid. Callers get the instance through
 * getInstanceService and read the manager through getApolloManager.
 */
package com.tencent.tmf.service;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ProjectManagerListener;
import com.intellij.util.messages.MessageBus;
import com.tencent.tmf.ApolloManager;
import com.tencent.tmf.utils.TmfLog;

import org.jetbrains.annotations.NotNull;

public final class TMFApolloService {
    private final ApolloManager apolloManager;
    static TMFApolloService tmfApolloService;
    /**
     * Synchronized so that concurrent first calls share one lookup. After the first non-null
     * result, the static field is returned without asking the service manager again.
     */
    public static synchronized TMFApolloService getInstanceService() {
        if(tmfApolloService==null){
            tmfApolloService= ServiceManager.getService(TMFApolloService.class);
        }
        return tmfApolloService;
    }
    public TMFApolloService() {
        apolloManager=new ApolloManager();
        MessageBus messageBus = ApplicationManager.getApplication().getMessageBus();
        // Nothing in this class disconnects this connection, so the project-open listener stays
        // subscribed for as long as the message bus lives.
        messageBus.connect().subscribe(ProjectManager.TOPIC, new ProjectManagerListener() {
            @Override
            public void projectOpened(@NotNull Project project) {
                TmfLog.red("projectOpened");
                syncIfNeed();
            }

            @Override
            public void projectClosed(@NotNull Project project) {

            }
        });

        TmfLog.yellow( "syncIfNeed");
        syncIfNeed();

    }

    public void syncIfNeed(){
        if(!apolloManager.isValidate()){
            sync();
        }
    }

    public void sync(){
        // Any failure during the update is printed and swallowed, so it never reaches the caller.
        // The next project opening retries through syncIfNeed if the manager is still not valid.
        try {
            apolloManager.updateApolloInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public @NotNull ApolloManager getApolloManager() {
        return apolloManager;
    }
}
