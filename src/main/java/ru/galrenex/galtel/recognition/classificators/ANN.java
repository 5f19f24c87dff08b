/*
 * Implements a layered neural-network classificator trained by back-propagation. The constructor
 * wires each neuron to every neuron of the layer before it plus a shared constant input, and wires
 * each first-layer neuron to every entry of InputElements, all with random starting weights.
 * learnNotNorm scales the training vectors by MaxValue, maps each distinct tag to one output
 * neuron and builds 0.9/0.1 target vectors, then OroTeach repeats OneIterOroTeach over every
 * vector until the worst distance falls to a bound. getClassTagNotNorm writes an input into
 * InputElements, reads the last layer and returns the tag of the single highest output.
 */
package ru.galrenex.galtel.recognition.classificators;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ru.galrenex.galtel.recognition.mathsupply.MathRoutines;
import ru.galrenex.galtel.recognition.supply.IORoutines;

public class ANN extends Classificator
{
    private static final long serialVersionUID = 1L;

    /**
     * Builds a three-layer shape of input size, a hidden size equal to the rounded mean of inputs
     * and classes, and the class count; 7 inputs and 2 classes give [7, 5, 2], since (7+2)/2.0 =
     * 4.5 rounds to 5.
     */
    private static ArrayList<Integer> createVector(int inputsDim, int classesNum)
    {
        ArrayList<Integer> NIL = new ArrayList<Integer>();
        NIL.add(inputsDim);
        NIL.add((int)Math.round((inputsDim+classesNum)/2.0));
        NIL.add(classesNum);
        return NIL;
    }
    
    public ANN(int inputsDim, int classesNum)
    {
        this(createVector(inputsDim, classesNum));
    }
    
    /**
     * Each entry of nInL is one layer's size. Layers are built in order so Layers[LayerNum-1]
     * already exists when the next layer connects to it; an empty list leaves Layers empty and the
     * Layers[0] access below throws.
     */
    public ANN(ArrayList<Integer> nInL) {
        //Создаём нейроны
        Layers = new Neuron[nInL.size()][];
        for (int LayerNum = 0; LayerNum < Layers.length; LayerNum++) {
            Neuron[]Layer = new Neuron[nInL.get(LayerNum)];
            for (int LayerElem = 0; LayerElem < Layer.length; LayerElem++) {
                Layer[LayerElem] = new Neuron();
                if (LayerNum == 0)
                {
                    Layer[LayerElem].setInput(new InputHolder(), Math.random());
                } else {
                    for (int SLayerElem = 0; SLayerElem < Layers[LayerNum-1].length; SLayerElem++) {
                        Layer[LayerElem].setInput(Layers[LayerNum-1][SLayerElem],Math.random());
                    }
                }
                //Константный вход на весь слой
                Layer[LayerElem].setInput(ConstantHolder, Math.random());
            }
            Layers[LayerNum] = Layer;
        }
        
        //Создаём "специальные" input holder'ы - для входного вектора
        InputElements = new InputHolder[Layers[0].length];
        // One holder per first-layer neuron, so the input vector length equals the first layer
        // size, which classify and learnNotNorm check.
        for (int LayerElem = 0; LayerElem < Layers[0].length; LayerElem++) {
            InputElements[LayerElem] = new InputHolder();
        }
        
        //Включаем InputElements в сеть
        for (int FirstLayerElem = 0; FirstLayerElem < Layers[0].length; FirstLayerElem++) {
            // Every first-layer neuron reads every input value, not only the one at its own index,
            // so the first layer is fully connected like the others.
            for (int IHNum = 0; IHNum < InputElements.length; IHNum++) {
                Layers[0][FirstLayerElem].setInput(InputElements[IHNum], Math.random());
            }
        }
        
        System.out.println("ANN with "+nInL.size()+" layer(s) was created.");
    }
    
    /**
     * Нейроны.
     * Можно как-нибудь поумнее построить!
     */
    private Neuron[][] Layers;

    /**
     * Общий holder для константного входа.
     */
    private final static InputHolder ConstantHolder = new InputHolder();
    
    /**
     * Входные значения
     */
    private InputHolder[] InputElements;
    
    /**
     * Distinct training tags in first-seen order; index i names output neuron i. Only learnNotNorm
     * fills it, so getClassTagNotNorm needs training to have run first.
     */
    private ArrayList<String> UniqTags;
    
    /**
     * Scale passed to MathRoutines.getNormalized for both training and classification, so both
     * must use the same value.
     */
    private double MaxValue = 1;
    
    /**
     * Sets the input holders and then reads getOut of each output neuron; this class runs no
     * separate propagation step between the two.
     */
    private ArrayList<Double> classify(ArrayList<Double> InpVector)
    {
        //Проверяем входной вектор на размер
        if (InpVector.size() != InputElements.length) {
            throw new IllegalArgumentException("Wrong size of input vector.");
        }
        
        //Устанавливаем входные значения
        for (int N = 0; N < InputElements.length; N++) {
            InputElements[N].setOut(InpVector.get(N));
        }
        
        //Снимаем выходной вектор
        ArrayList<Double> Answer = new ArrayList<Double>();
        int LastLayerNum = Layers.length-1;
        for (int i = 0; i < Layers[LastLayerNum].length; i++) {
            Answer.add(Layers[LastLayerNum][i].getOut());
        }
        
        return Answer;
    }
    
    /**
     * Normalizes the input, then returns the tag of the one output neuron with the highest value.
     * If two outputs tie for the maximum, as in [0.7, 0.7, 0.2], it throws rather than pick one.
     */
    @Override
    public String getClassTagNotNorm(ArrayList<Double> input) {
        //Нормализуем вход
        ArrayList<Double> Answer = classify(MathRoutines.getNormalized(input, MaxValue));

        //Выходим с уникальным значением
        double Max = -1;
        for (int i = 0; i < Answer.size(); i++) {
            Max = Math.max(Max, Answer.get(i));
        }
        // Because Max starts at -1, this assert fails only when every output is negative.
        assert Max >= 0;
        int NumberOfOcc = 0;
        for (int i = 0; i < Answer.size(); i++) {
            if (Max == Answer.get(i)) {
                NumberOfOcc++;
            }
        }
        if (NumberOfOcc != 1)
        {throw new IllegalArgumentException();}
        int NeuronNum = Answer.indexOf(Max);
        return UniqTags.get(NeuronNum);
    }
    
    public int getNumberOfLayers()
    {
        return Layers.length;
    }

    @Override
    public int getSizeOfInpVector() {
        return Layers[0].length;
    }
    
    public int getSizeOfOutVector()
    {
        return Layers[Layers.length-1].length;
    }
    
    /**
     * Only the first training vector's size is checked against the input layer. The number of
     * distinct tags must equal the number of output neurons, or it throws after the vectors are
     * normalized.
     */
    @Override
    public void learnNotNorm(ArrayList<TrainingElem> TrainD)
    {
        //Проверка на размер обучающих векторов
        if (TrainD.get(0).getAsVector().size() != getSizeOfInpVector()) {
            throw new IllegalArgumentException("Wrong size of training vector in input data.");
        }
        
        //Нормализуем входные данные
        ArrayList<ArrayList<Double> > NumberTD = new ArrayList<ArrayList<Double> >();
        for (int i = 0; i < TrainD.size(); i++) {
            List<Double> V = TrainD.get(i).getAsVector();
            NumberTD.add(MathRoutines.getNormalized(V,MaxValue));
        }
        
        //Получаем список уникальных тэгов
        UniqTags = new ArrayList<String>();
        for (int i = 0; i < TrainD.size(); i++) {
            String Tag = TrainD.get(i).getTag();
            
            if (!UniqTags.contains(Tag)) {
                UniqTags.add(Tag);
            }
        }
        
        if (UniqTags.size() != getSizeOfOutVector()) {
            throw new IllegalArgumentException();
        }
        
        //Формируем правильный выход
        ArrayList<ArrayList<Double>> RightOutput =
                new ArrayList<ArrayList<Double>>();
        // Targets use 0.9 and 0.1 rather than 1 and 0; with tags [A, B, C], a vector tagged B gets
        // [0.1, 0.9, 0.1].
        double Max = 0.9;
        double Min = 0.1;
        for (int i = 0; i < TrainD.size(); i++) {
            String Tag = TrainD.get(i).getTag();
            int index = UniqTags.indexOf(Tag);
            assert index >= 0;
            
            ArrayList<Double> OneOutput = new ArrayList<Double>();
            for (int k = 0, sOfVect = getSizeOfOutVector();
                     k < sOfVect; k++)
            {
                OneOutput.add(null);
            }
            for (int j = 0; j < OneOutput.size(); j++) {
                if (j == index) {
                    OneOutput.set(j, Max);
                } else {
                    OneOutput.set(j, Min);
                }
            }
            RightOutput.add(OneOutput);
        }
        
        // The stop bound shrinks as the tag count grows: (0.9 - 0.1) / 2 = 0.4 for two tags and
        // 0.8 / 4 = 0.2 for four.
        double maxError = (Max - Min)/UniqTags.size();
        System.out.println("Set maxError to "+maxError);
        
        // 0.1 is the learning rate, passed as nu to every weight update.
        OroTeach(NumberTD, RightOutput, 0.1, maxError);
    }
    
    /**
     * One back-propagation step for one vector: compute the outputs, set deltas from the output
     * layer back, update all weights and return the distance after the update. Layer k+1 must have
     * its deltas before layer k reads them, which the descending loop guarantees.
     */
    private double OneIterOroTeach(ArrayList<Double> Input, ArrayList<Double> Right, double nu)
    {
        //Проверка на пустоту сети
        if (Layers.length == 0) {
            throw new IllegalArgumentException();
        }
        
        //Сеть начинает считать выходной вектор на основе Input
        ArrayList<Double> InitClass = classify(Input);
        //Считаем дельты нейронов, начиная с выходного слоя
        for (int LayerNum = Layers.length-1; LayerNum >= 0; LayerNum--)
        {
            for (int LayerElem = 0; LayerElem < Layers[LayerNum].length; LayerElem++) {
                Neuron CurrentLayerNeuron = Layers[LayerNum][LayerElem]; 
                //Начали обработку нейрона
                double Delta = 0;
                
                // An output delta is the plain difference between target and output, with no
                // derivative factor applied in this method.
                if (LayerNum == Layers.length-1) {
                    //Нейрон выходной
                    Delta = Right.get(LayerElem) - CurrentLayerNeuron.getOut();
                } else {
                    //Нейрон скрытого слоя
                    for (int NextLayerElem = 0; NextLayerElem < Layers[LayerNum + 1].length; NextLayerElem++) {
                        // A hidden delta sums each next-layer delta times the weight that next
                        // neuron holds for this neuron, looked up by the neuron object.
                        Neuron NextLayerNeuron = Layers[LayerNum + 1][NextLayerElem];
                        double Delta_k = NextLayerNeuron.getDelta();
                        double w_k = NextLayerNeuron.getWeight(CurrentLayerNeuron);
                        Delta = Delta + (Delta_k*w_k);
                    }
                }
                
                // Stored on the neuron so the layer below can read it through getDelta on the next
                // inner loop.
                CurrentLayerNeuron.setDelta(Delta);
            }
        }
        
        //Меняем веса всех нейронов
        UpdateAllWeights(nu);
        
        //Считаем ошибку после обновления весов
        double NewD = MathRoutines.getDistance(classify(Input), Right);
        // With assertions on, a step that does not lower this vector's distance stops the program.
        assert MathRoutines.getDistance(InitClass, Right) >= NewD;
        
        return NewD;
    }
    
    /**
     * Data that cannot be fitted, such as equal vectors with different tags, would keep the error
     * above MaxError for ever, so teaching also ends after MAX_ITERATIONS passes.
     */
    private static final long MAX_ITERATIONS = 100000L;

    /**
     * Runs until the error drops to MaxError or MAX_ITERATIONS passes are done. Because
     * IterationNum is already 1 when the condition is first tested, at least two passes always run.
     */
    private long OroTeach(ArrayList<ArrayList<Double> > TrainingData, ArrayList<ArrayList<Double>> RightOutput , double LearningRate, double MaxError)
    {
        IORoutines.printToConsole("Start ANN teaching with learning rate ", LearningRate);
        IORoutines.printToConsole("Total number of training vectors is ", TrainingData.size());
        IORoutines.printToConsole("Max allowed error is ", MaxError);
        
        double CurrentMaxError = Double.MAX_VALUE;
        
        long IterationNum = 0L;
        
        do
        {
            // Created fresh on each pass; holds one distance per training vector.
            ArrayList <Double> Errors = new ArrayList<Double>();
            
            //Учим сеть по каждому обучающему вектору (листу)
            for (int VectorNum = 0; VectorNum < TrainingData.size(); VectorNum++) {
                OneIterOroTeach(TrainingData.get(VectorNum), RightOutput.get(VectorNum), LearningRate);
            }
            
            //Считаем погрешность
            for (int InpVectorNum = 0; InpVectorNum < TrainingData.size(); InpVectorNum++) {
                // Error is measured again over the whole set after the pass, so it reflects the
                // final weights of that pass rather than the per-vector values OneIterOroTeach
                // returned.
                ArrayList<Double> Class = classify(TrainingData.get(InpVectorNum));
                
                double Dist = MathRoutines.getDistance(Class, RightOutput.get(InpVectorNum));
                Errors.add(Dist);
            }
            
            // The stop test uses the worst vector, so every vector has to reach the bound.
            CurrentMaxError = MathRoutines.getMax(Errors);
            
            // Prints on passes 0, 10, 20 and so on, since the count is tested before the
            // increment.
            if (IterationNum % 10 == 0 ) {
                IORoutines.printToConsole("Max error is ", CurrentMaxError);
            }
            
            IterationNum++;
        } while (((CurrentMaxError > MaxError)||(IterationNum == 1)) && IterationNum < MAX_ITERATIONS);
        
        IORoutines.printToConsole("Max error is ", CurrentMaxError);        
        IORoutines.printToConsole("Total train iterations", IterationNum);
        
        // The pass count is returned, but learnNotNorm does not use it.
        return IterationNum;
    }
    
    /**
     * Runs only after every delta of the step is set, so weight changes here cannot alter deltas
     * already computed for this step.
     */
    private void UpdateAllWeights(double nu) {
        for (int LayerNum = Layers.length-1; LayerNum >= 0; LayerNum--)
        {
            for (int LayerElem = 0; LayerElem < Layers[LayerNum].length; LayerElem++) {
                Layers[LayerNum][LayerElem].updateWeights(nu);
            }
        }
    }

    /**
     * Prints the layer count, each layer's element numbers, and for every neuron its weights,
     * delta, output and total input.
     */
    public void Dump()
    {
        System.out.println("Dump of current ANN state.");
        
        IORoutines.printToConsole("Number of layers is ", Layers.length);
        IORoutines.printToConsole("Number of global constant input holder is ", ConstantHolder.getElementNum());
        
        for (int i = 0; i < Layers.length; i++) {
            IORoutines.printToConsole("Number of neurons in layer №"+i+" is ", Layers[i].length);
            
            HashSet<Integer> Numbers = new HashSet<Integer>();
            for (int j = 0; j < Layers[i].length; j++) {
                Numbers.add(Layers[i][j].getElementNum());
            }
            IORoutines.printToConsole("His numbers are ", Numbers);
            
            for (int j = 0; j < Layers[i].length; j++) {
                Layers[i][j].DumpWeights();
                IORoutines.printToConsole("Delta of neuron "+Layers[i][j].getElementNum()+" is ", Layers[i][j].getDelta());
                
                IORoutines.printToConsole("Out of neuron "+Layers[i][j].getElementNum()+" is ", Layers[i][j].getOut());
                IORoutines.printToConsole("Total input of neuron "+Layers[i][j].getElementNum()+" is ", Layers[i][j].getInputValue());
            }
        }
    }

    public static InputHolder getConstantHolder() {
        return ConstantHolder;
    }

    public double getMaxValue() {
        return MaxValue;
    }

    /**
     * Changing this after training makes classification scale inputs differently from the training
     * data.
     */
    public void setMaxValue(double maxValue) {
        MaxValue = maxValue;
    }
}
