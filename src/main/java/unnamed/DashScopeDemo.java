/*
 * Runs a two-round tool-calling exchange with the DashScope generation API. A JSON schema built
 * from MyCalcArgs describes the arguments of a function named mycalc; the model is asked to call
 * it for two numbers, each returned mycalc call is run locally by adding the numbers, and the
 * results are appended to the shared message list as tool messages. A second call with the grown
 * list lets the model answer from those results. main wraps the run, prints any API error message
 * and exits.
 */
package unnamed;

import com.alibaba.dashscope.aigc.conversation.ConversationParam;
import com.alibaba.dashscope.aigc.generation.Generation;
import com.alibaba.dashscope.aigc.generation.GenerationOutput;
import com.alibaba.dashscope.aigc.generation.GenerationParam;
import com.alibaba.dashscope.aigc.generation.GenerationResult;
import com.alibaba.dashscope.common.Message;
import com.alibaba.dashscope.common.Role;
import com.alibaba.dashscope.exception.ApiException;
import com.alibaba.dashscope.exception.InputRequiredException;
import com.alibaba.dashscope.exception.NoApiKeyException;
import com.alibaba.dashscope.tools.FunctionDefinition;
import com.alibaba.dashscope.tools.ToolCallBase;
import com.alibaba.dashscope.tools.ToolCallFunction;
import com.alibaba.dashscope.tools.ToolFunction;
import com.alibaba.dashscope.utils.JsonUtils;
import com.fasterxml.jackson.databind.node.BaseJsonNode;
import com.github.victools.jsonschema.generator.Option;
import com.github.victools.jsonschema.generator.OptionPreset;
import com.github.victools.jsonschema.generator.SchemaGenerator;
import com.github.victools.jsonschema.generator.SchemaGeneratorConfig;
import com.github.victools.jsonschema.generator.SchemaGeneratorConfigBuilder;
import com.github.victools.jsonschema.generator.SchemaVersion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DashScopeDemo {

    /**
     * Argument holder for mycalc: its fields supply the schema's properties and are filled from
     * the model's JSON arguments.
     */
    public class MyCalcArgs{
        private int first;
        private int second;
        public MyCalcArgs(int first, int second){
            this.first = first;
            this.second = second;
        }
        public int sum(){
            return this.first + this.second;
        }
    }

    public static void runCalcConversation() throws NoApiKeyException, ApiException, InputRequiredException {
        // get function schema from function call class
        Option ROP = Option.EXTRA_OPEN_API_FORMAT_VALUES;
        // Draft 2020-12 plain JSON schema with OpenAPI format values added and enum flattening
        // from toString turned off.
        SchemaGeneratorConfigBuilder configBuilder = new SchemaGeneratorConfigBuilder(
                SchemaVersion.DRAFT_2020_12,
                OptionPreset.PLAIN_JSON).with(ROP).without(Option.FLATTENED_ENUMS_FROM_TOSTRING);
        SchemaGeneratorConfig config = configBuilder.build();
        SchemaGenerator generator = new SchemaGenerator(config);
        // The schema is turned to text and reparsed as a JsonObject below because
        // FunctionDefinition takes its parameters in that form.
        BaseJsonNode schema = generator.generateSchema(MyCalcArgs.class);

        // define function mycalc with name, description and parameters.
        FunctionDefinition fd = FunctionDefinition.builder().name("mycalc")
                .description("calc")
                .parameters(JsonUtils.parseString(schema.toString()).getAsJsonObject())
                .build();
        // definition system prompt.
        Message systemMsg = Message.builder().role(Role.SYSTEM.getValue())
                .content("You are a helpful assistant. When asked a question, use tools wherever possible.")
                .build();
        // definition user prompt.
        Message humanMsg = Message.builder().role(Role.USER.getValue()).content("Call mycalc 32393 and 88909").build();
        // create messages
        ArrayList<Message> messages = new ArrayList<>();
        // add system prompt and user prompt;
        messages.addAll(Arrays.asList(systemMsg, humanMsg));

        // The MESSAGE result format makes each choice carry a Message, which the loop below reads
        // and adds to the history; the tool list offers only mycalc.
        GenerationParam params = GenerationParam.builder().model("qwen-max")
                .messages(messages)
                .resultFormat(ConversationParam.ResultFormat.MESSAGE)
                .tools(Arrays.asList(ToolFunction.builder().function(fd).build()))
                .build();

        // The same Generation and params object serve both rounds; only the message list changes
        // between them.
        Generation g = new Generation();
        GenerationResult result = g.call(params);
        // print model response;
        System.out.println(JsonUtils.toJson(result));
        // for each returned choice
        for(GenerationOutput.Choice choice:result.getOutput().getChoices()){
            // The assistant message is added before any tool reply, so each tool message follows
            // the call it answers in the history.
            messages.add(choice.getMessage());
            // if model give function call request
            if(result.getOutput().getChoices().get(0).getMessage().getToolCalls() != null){
                // for function in functions
                List<ToolCallBase> functions = result.getOutput().getChoices().get(0).getMessage().getToolCalls();
                for(ToolCallBase function : functions){
                    // Only function-type calls are cast to ToolCallFunction; other types are
                    // passed over.
                    if(function.getType().equals("function")){
                        ToolCallFunction toolfunction = (ToolCallFunction) function;
                        // A call naming any function other than mycalc gets no tool message.
                        String functionName = toolfunction.getFunction().getName();
                        String functionArgs = toolfunction.getFunction().getArguments();
                        // if function call request mycalc, actual called it.
                        if(functionName.equals("mycalc")){
                            // If the model passes the prompt's numbers, the arguments hold 32393
                            // and 88909 and answer is 32393 + 88909 = 121302.
                            MyCalcArgs args = JsonUtils.fromJson(functionArgs,MyCalcArgs.class);
                            int answer = args.sum();
                            // add fc response to model context
                            messages.add(Message.builder().role("tool")
                                    .content(String.valueOf(answer))
                                    .toolCallId(function.getId())
                                    .build());
                            // print fc response
                            System.out.println(answer);
                        }
                    }
                }
            }
        }
        // use model get fc result
        params.setMessages(messages);
        // Second round: the list now also holds the assistant turn and any tool results, so the
        // model can phrase its final answer from the sum.
        result = g.call(params);
        // print model response.
        System.out.println(JsonUtils.toJson(result));
    }



    public static void main(String[] args) {

        try {
            // do function call
            runCalcConversation();
        } catch (ApiException | NoApiKeyException | InputRequiredException e) {
            // Only the exception message is printed; the stack trace is dropped.
            System.out.println(String.format("Exception %s", e.getMessage()));
        }
        // Exit status is 0 whether or not the run failed.
        System.exit(0);
    }
}
